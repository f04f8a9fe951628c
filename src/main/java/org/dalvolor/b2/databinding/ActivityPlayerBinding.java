/*
 * Holds typed references to the views of the player layout, gathered once from a FrameLayout root.
 * inflate builds the layout and passes its root to bind, which runs the private constructor. Each
 * view is looked up by id under the root, and the included control layout gets its own binding,
 * which two fields share.
 */
package org.dalvolor.b2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.FixVideoView;
import org.dalvolor.b2.widget.VisualizerView3;

/** View binding of layout activity_player: the player screen (PlayerActivity). */
public final class ActivityPlayerBinding implements ViewBinding {
    /**
     * The layout's root, returned by getRoot.
     */
    private final FrameLayout rootView;
    public final FixVideoView videoView;
    public final VisualizerView3 visualizerView;
    public final ImageView placeholder;
    public final View progressTim;
    public final View layoutTim;
    public final ProgressBar loadingView;
    /** The included controls (layout_player_controller). */
    public final LayoutPlayerControllerBinding playController;
    /** The same included controls under the name the player listeners use. */
    public final LayoutPlayerControllerBinding controller;

    private ActivityPlayerBinding(FrameLayout rootView) {
        this.rootView = rootView;
        // findChildViewById searches the root's descendants and returns null when no view has the
        // id, so any of these fields is null for a layout that lacks that view.
        this.videoView = ViewBindings.findChildViewById(rootView, R.id.video_view);
        this.visualizerView = ViewBindings.findChildViewById(rootView, R.id.visualizer_view);
        this.placeholder = ViewBindings.findChildViewById(rootView, R.id.placeholder);
        this.progressTim = ViewBindings.findChildViewById(rootView, R.id.progress_tim);
        this.layoutTim = ViewBindings.findChildViewById(rootView, R.id.layout_tim);
        this.loadingView = ViewBindings.findChildViewById(rootView, R.id.loading_view);
        // The included control layout gets its own binding, built from its root view.
        this.playController = LayoutPlayerControllerBinding.bind(
                ViewBindings.findChildViewById(rootView, R.id.play_controller));
        // The same object, not a second binding, so anything done through either field goes to the
        // same views.
        this.controller = this.playController;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityPlayerBinding inflate(LayoutInflater inflater) {
        // With no parent, the root is inflated without parent layout parameters and left
        // unattached.
        return inflate(inflater, null, false);
    }

    public static ActivityPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false, so the parent only supplies layout parameters; the
        // root is added to the parent separately when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityPlayerBinding bind(View view) {
        // The root must be a FrameLayout; any other view type makes this cast throw
        // ClassCastException.
        return new ActivityPlayerBinding((FrameLayout) view);
    }
}
