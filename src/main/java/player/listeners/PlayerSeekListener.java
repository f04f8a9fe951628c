package player.listeners;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.SeekBar;

import org.dalvolor.b2.databinding.ActivityPlayerBinding;
import org.dalvolor.b2.ui.activities.PlayerActivity;

/**
 * The player's seek bar. Every progress change is mirrored to the thin bottom bar and shown as
 * "position / duration" in the toolbar subtitle. While the user drags, the progress refresh and
 * the hide countdown are stopped; on release the player seeks (the loading view shows until the
 * seek completes) and both restart.
 */
public final class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {

	public final PlayerActivity activity;

	public PlayerSeekListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		ActivityPlayerBinding binding = activity.binding;
		binding.playController.bottomProgressBar.setProgress(progress);
		binding.playController.bottomProgressBar.setSecondaryProgress(seekBar.getSecondaryProgress());
		binding.playController.toolbar.setSubtitle(DateUtils.formatElapsedTime(progress / 1000L)
				+ " / " + DateUtils.formatElapsedTime(seekBar.getMax() / 1000L));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		PlayerActivity.stopProgressUpdate(activity);
		activity.cancelControlsHide();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		ActivityPlayerBinding binding = activity.binding;
		binding.loadingView.setVisibility(View.VISIBLE);
		binding.videoView.seekTo(seekBar.getProgress());
		activity.startProgressUpdate();
		activity.scheduleControlsHide();
	}
}
