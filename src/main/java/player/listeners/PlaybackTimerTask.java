package player.listeners;

import java.util.TimerTask;

import org.dalvolor.b2.ui.activities.PlayerActivity;

/**
 * "Rotating channels": run every 50 ms by the channels dialog (EqualizerDialogClickListener), it
 * pans the sound from one ear to the other and back, one turn every four seconds.
 */
public final class PlaybackTimerTask extends TimerTask {

	private static final double PERIOD_MS = 4000.0;

	public final PlayerActivity activity;

	public PlaybackTimerTask(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		double pan = Math.sin(2 * Math.PI * (System.currentTimeMillis() % (long) PERIOD_MS) / PERIOD_MS);
		float left = (float) Math.min(1.0, 1.0 - pan);
		float right = (float) Math.min(1.0, 1.0 + pan);
		activity.binding.videoView.setVolume(left, right);
	}
}
