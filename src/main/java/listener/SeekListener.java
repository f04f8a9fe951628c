/*
 * Keeps the bottom progress bar in step with the seek bar, and seeks the video once a drag ends.
 * Each call reads the service's current views and skips its work when they are null.
 */
package listener;

import android.widget.SeekBar;

import binding.PlayerLayoutBinding;

import org.dalvolor.b2.service.FloatingVideoService;

/** The seek bar of the floating window: dragging it seeks the video when released. */
public final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    public final FloatingVideoService service;

    public SeekListener(FloatingVideoService service) {
        this.service = service;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        PlayerLayoutBinding views = service.views;
        if (views != null) {
            // Runs for every change, whether from the user or from code such as the half-second
            // timer, because fromUser is not checked.
            views.bottomProgressBar.setProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayerLayoutBinding views = service.views;
        if (views != null) {
            // Seeking happens once, at release, not at each step of the drag; the timer leaves the
            // bar alone while it is pressed, so the dragged value holds until this point.
            views.videoView.seekTo(seekBar.getProgress());
        }
    }
}
