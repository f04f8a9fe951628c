package player.listeners;

import android.media.MediaPlayer;
import android.view.View;

import org.dalvolor.b2.R;
import org.dalvolor.b2.databinding.ActivityPlayerBinding;
import org.dalvolor.b2.ui.activities.PlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The player screen's "completion" callback: playback reached the end (looping off). The progress
 * refresh stops, the seek bar shows the end, the play icon returns and the controls stay shown.
 */
public final class PlayerCompletionListener implements Function1<MediaPlayer, Unit> {

	public final PlayerActivity activity;

	public PlayerCompletionListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public Unit invoke(MediaPlayer mediaPlayer) {
		ActivityPlayerBinding binding = activity.binding;
		PlayerActivity.stopProgressUpdate(activity);
		activity.cancelControlsHide();
		binding.playController.seekBar.setProgress(binding.playController.seekBar.getMax());
		binding.playController.startIv.setImageResource(R.drawable.ic_play_arrow_black_24dp);
		binding.playController.bottomProgressBar.setVisibility(View.GONE);
		if (!activity.isLandscape) {
			binding.playController.toolbar.setVisibility(View.VISIBLE);
			binding.playController.bottomBar.setVisibility(View.VISIBLE);
		}
		binding.playController.lockIv.setVisibility(View.VISIBLE);
		return Unit.INSTANCE;
	}
}
