/*
 * Holds typed references to the views of the player controller layout, each looked up once by id
 * under the root FrameLayout when bind() runs. The views are inflated elsewhere and handed in;
 * bind() only wraps the given root and searches beneath it. Four fields are second names for views
 * already found, so a listener or state set through either name acts on the same object.
 */
package org.dalvolor.b2.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.dalvolor.b2.R;

/**
 * View binding of layout layout_player_controller: the player's controls (toolbar, bottom bar with
 * play button and seek bar, lock button, gesture hint) and its "more" side panel.
 */
public final class LayoutPlayerControllerBinding implements ViewBinding {
    /**
     * The view passed to bind(), returned unchanged by getRoot().
     */
    private final FrameLayout rootView;
    /**
     * Each lookup in the constructor goes through ViewBindings.findChildViewById, which returns
     * null when no view under the root carries the id, so a field is null whenever the inflated
     * layout lacks that view.
     */
    public final Toolbar toolbar;
    public final TextView gestureText;
    public final ImageView lockIv;
    public final ProgressBar bottomProgressBar;
    public final LinearLayout bottomBar;
    public final ImageView startIv;
    public final SeekBar seekBar;
    public final ImageView fullscreenIv;
    public final FrameLayout controlMorePanel;
    public final RecyclerView speedRecyclerView;
    public final RecyclerView scaleRecyclerView;
    public final RecyclerView rotateRecyclerView;
    public final TextView menuPlayerOpen;
    public final TextView menuPlayerScreenshot;
    public final TextView menuPlayerEqualizer;
    public final TextView menuPlayerDialog;
    /**
     * The toggle rows of the side panel are typed as CompoundButton, so callers read and set their
     * checked state without depending on the concrete widget class.
     */
    public final CompoundButton menuPlayerLoop;
    public final CompoundButton menuPlayerRevers;
    public final CompoundButton menuPlayerInBackground;
    public final CompoundButton menuPlayerAutoPip;
    public final CompoundButton menuPlayerVisualizer;
    public final CompoundButton menuPlayerAutoFullscreen;
    /** The names the player listeners use for toolbar, startIv, lockIv and controlMorePanel. */
    public final Toolbar topBar;
    public final ImageView playButton;
    public final ImageView lockButton;
    public final FrameLayout menuPanel;

    /**
     * Private: instances come only from bind(), which supplies the already inflated root.
     */
    private LayoutPlayerControllerBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
        this.gestureText = ViewBindings.findChildViewById(rootView, R.id.gesture_text);
        this.lockIv = ViewBindings.findChildViewById(rootView, R.id.lock_iv);
        this.bottomProgressBar = ViewBindings.findChildViewById(rootView, R.id.bottom_progress_bar);
        this.bottomBar = ViewBindings.findChildViewById(rootView, R.id.bottom_bar);
        this.startIv = ViewBindings.findChildViewById(rootView, R.id.start_iv);
        this.seekBar = ViewBindings.findChildViewById(rootView, R.id.seek_bar);
        this.fullscreenIv = ViewBindings.findChildViewById(rootView, R.id.fullscreen_iv);
        this.controlMorePanel = ViewBindings.findChildViewById(rootView, R.id.control_more_panel);
        this.speedRecyclerView = ViewBindings.findChildViewById(rootView, R.id.speed_recycler_view);
        this.scaleRecyclerView = ViewBindings.findChildViewById(rootView, R.id.scale_recycler_view);
        this.rotateRecyclerView = ViewBindings.findChildViewById(rootView, R.id.rotate_recycler_view);
        this.menuPlayerOpen = ViewBindings.findChildViewById(rootView, R.id.menu_player_open);
        this.menuPlayerScreenshot = ViewBindings.findChildViewById(rootView, R.id.menu_player_screenshot);
        this.menuPlayerEqualizer = ViewBindings.findChildViewById(rootView, R.id.menu_player_equalizer);
        this.menuPlayerDialog = ViewBindings.findChildViewById(rootView, R.id.menu_player_dialog);
        this.menuPlayerLoop = ViewBindings.findChildViewById(rootView, R.id.menu_player_loop);
        this.menuPlayerRevers = ViewBindings.findChildViewById(rootView, R.id.menu_player_revers);
        this.menuPlayerInBackground = ViewBindings.findChildViewById(rootView, R.id.menu_player_in_background);
        this.menuPlayerAutoPip = ViewBindings.findChildViewById(rootView, R.id.menu_player_auto_pip);
        this.menuPlayerVisualizer = ViewBindings.findChildViewById(rootView, R.id.menu_player_visualizer);
        this.menuPlayerAutoFullscreen = ViewBindings.findChildViewById(rootView, R.id.menu_player_auto_fullscreen);
        // The aliases copy the references found above, so each holds the same object, or the same
        // null, as toolbar, startIv, lockIv and controlMorePanel.
        this.topBar = this.toolbar;
        this.playButton = this.startIv;
        this.lockButton = this.lockIv;
        this.menuPanel = this.controlMorePanel;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The view must be the root of this layout and a FrameLayout; any other view type fails the
     * cast with ClassCastException before a single lookup runs.
     */
    public static LayoutPlayerControllerBinding bind(View view) {
        return new LayoutPlayerControllerBinding((FrameLayout) view);
    }
}
