package listener;

import android.media.MediaPlayer;
import android.view.View;

import app.download.PrefsKt;

import binding.PlayerLayoutBinding;

import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.dalvolor.b2.R;
import org.dalvolor.b2.service.FloatingVideoService;

/**
 * The video of the floating window is ready (FixVideoView then starts it): hides the loading
 * circle, sizes the seek bar to the duration, applies the saved speed, and starts the service's
 * timer that moves the seek bar every half second.
 */
public final class PreparedListener implements Function1<MediaPlayer, Unit> {
    public final FloatingVideoService service;
    private boolean progressScheduled;

    public PreparedListener(FloatingVideoService service) {
        this.service = service;
    }

    @Override
    public Unit invoke(MediaPlayer mediaPlayer) {
        PlayerLayoutBinding views = service.views;
        if (views == null) {
            return Unit.INSTANCE;
        }
        int duration = Math.max(mediaPlayer.getDuration(), 0);
        views.loadingView.setVisibility(View.GONE);
        views.seekBar.setMax(duration);
        views.bottomProgressBar.setMax(duration);
        views.videoView.setPlayerSpeed(PrefsKt.getPlayerSpeed());
        views.startBtn.setImageResource(R.drawable.ic_pause_black_24dp);
        if (!progressScheduled) {
            progressScheduled = true;
            service.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    PlayerLayoutBinding current = service.views;
                    if (current != null) {
                        current.root.post(() -> {
                            // A finger on the seek bar wins over the player position.
                            if (!current.seekBar.isPressed() && current.videoView.isPlaying()) {
                                int position = current.videoView.getCurrentPosition();
                                current.seekBar.setProgress(position);
                                current.bottomProgressBar.setProgress(position);
                            }
                        });
                    }
                }
            }, 500L, 500L);
        }
        return Unit.INSTANCE;
    }
}
