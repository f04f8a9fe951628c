/*
 * Keeps direct references to the views of the floating video window, so callers reach them without
 * looking each one up again. bind wraps an already inflated root view, and the private constructor
 * looks up each child by id one time.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.FixVideoView;

/**
 * View binding of the floating video window (layout video_display_floating), used by
 * FloatingVideoService and its listeners.
 */
public final class PlayerLayoutBinding {
    public final RelativeLayout root;
    public final FixVideoView videoView;
    public final ProgressBar loadingView;
    public final RelativeLayout controlLayout;
    public final TextView tvName;
    public final ImageView fullscreen;
    public final ImageView videoFinish;
    public final ImageView startBtn;
    public final RecyclerView speedRecyclerView;
    public final SeekBar seekBar;
    public final TextView tvCurrentSpeed;
    public final ProgressBar bottomProgressBar;

    /**
     * The cast requires the root to be a RelativeLayout, so bind throws ClassCastException for any
     * other root. Each findViewById result is stored as it comes, so an id missing from the layout
     * leaves that field null instead of failing here.
     */
    private PlayerLayoutBinding(View root) {
        this.root = (RelativeLayout) root;
        this.videoView = root.findViewById(R.id.video_view);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.controlLayout = root.findViewById(R.id.control_layout);
        this.tvName = root.findViewById(R.id.tv_name);
        this.fullscreen = root.findViewById(R.id.fullscreen);
        this.videoFinish = root.findViewById(R.id.video_finish);
        this.startBtn = root.findViewById(R.id.start_btn);
        this.speedRecyclerView = root.findViewById(R.id.speed_recycler_view);
        this.seekBar = root.findViewById(R.id.seek_bar);
        this.tvCurrentSpeed = root.findViewById(R.id.tv_current_speed);
        this.bottomProgressBar = root.findViewById(R.id.bottom_progress_bar);
    }

    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * The only way to get a binding. The view must already be inflated, because nothing is
     * inflated here.
     */
    public static PlayerLayoutBinding bind(View root) {
        return new PlayerLayoutBinding(root);
    }
}
