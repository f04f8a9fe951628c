/*
 * Holds the full-screen video controls' views so callers reach the speed, picture-in-picture,
 * download, loop, resize, exit, mute, lock, tip, status, brightness and volume views through
 * fields. bind only wraps an existing tree and inflates nothing. The private constructor resolves
 * each id once with findViewById and also points loopButton at the loop view.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.dalvolor.b2.R;

/**
 * View binding of layout video_h5_expand (the full-screen web video controls), written by hand:
 * just the views VideoControlView binds.
 */
public final class VideoH5ExpandBinding {
    public final View rootView;
    public final LinearLayout topLayout;
    public final TextView topLayoutSpeed;
    public final ImageView topLayoutPip;
    public final ImageView topDownload;
    public final ImageView topLayoutLoop;
    /** The same view as topLayoutLoop (the loop button's other name). */
    public final ImageView loopButton;
    public final ImageView topLayoutResize;
    public final ImageView bottomLayoutExitFullscreen;
    public final ImageView bottomLayoutMuted;
    public final RecyclerView extendSpeedRecyclerView;
    public final ImageView extendLock;
    public final TextView extendTip;
    public final TextView statusText;
    public final ImageView statusIcon;
    public final ImageView brightnessIcon;
    public final ImageView volumeIcon;

    /**
     * The root stays a plain View with no cast, and findViewById searches the root and its
     * descendants. No result is checked, so an id the tree lacks leaves its field null.
     */
    private VideoH5ExpandBinding(View root) {
        rootView = root;
        topLayout = root.findViewById(R.id.top_layout);
        topLayoutSpeed = root.findViewById(R.id.top_layout_speed);
        topLayoutPip = root.findViewById(R.id.top_layout_pip);
        topDownload = root.findViewById(R.id.top_download);
        topLayoutLoop = root.findViewById(R.id.top_layout_loop);
        // Must follow the topLayoutLoop lookup, since reading the blank final field earlier does
        // not compile; afterwards both names refer to one ImageView.
        loopButton = topLayoutLoop;
        topLayoutResize = root.findViewById(R.id.top_layout_resize);
        bottomLayoutExitFullscreen = root.findViewById(R.id.bottom_layout_exit_fullscreen);
        bottomLayoutMuted = root.findViewById(R.id.bottom_layout_muted);
        extendSpeedRecyclerView = root.findViewById(R.id.extend_speed_recycler_view);
        extendLock = root.findViewById(R.id.extend_lock);
        extendTip = root.findViewById(R.id.extend_tip);
        statusText = root.findViewById(R.id.status_text);
        statusIcon = root.findViewById(R.id.status_icon);
        brightnessIcon = root.findViewById(R.id.brightness_icon);
        volumeIcon = root.findViewById(R.id.volume_icon);
    }

    public static VideoH5ExpandBinding bind(View root) {
        return new VideoH5ExpandBinding(root);
    }

    public View getRoot() {
        return rootView;
    }
}
