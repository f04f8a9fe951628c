/*
 * Called by the player when the video ends; it puts the floating window's controls into the
 * stopped state, and does nothing when the service has no views.
 */
package listener;

import android.media.MediaPlayer;
import android.view.View;

import binding.PlayerLayoutBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.dalvolor.b2.R;
import org.dalvolor.b2.service.FloatingVideoService;

/** End of the video in the floating window: full progress, play icon, controls shown. */
public final class CompletionListener implements Function1<MediaPlayer, Unit> {
    public final FloatingVideoService service;

    public CompletionListener(FloatingVideoService service) {
        this.service = service;
    }

    @Override
    public Unit invoke(MediaPlayer mediaPlayer) {
        PlayerLayoutBinding views = service.views;
        if (views != null) {
            // Filling the bar to its maximum covers the time since the last half-second timer
            // update, which moves the bar only while playing.
            views.seekBar.setProgress(views.seekBar.getMax());
            views.startBtn.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            views.controlLayout.setVisibility(View.VISIBLE);
            // The full controls are now shown, so the bottom progress bar is hidden.
            views.bottomProgressBar.setVisibility(View.GONE);
        }
        return Unit.INSTANCE;
    }
}
