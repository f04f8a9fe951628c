package player.listeners;

import android.media.MediaPlayer;

import org.dalvolor.b2.R;
import org.dalvolor.b2.databinding.ActivityPlayerBinding;
import org.dalvolor.b2.ui.activities.PlayerActivity;

import app.download.PrefsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The player screen's "prepared" callback (FixVideoView.setOnPreparedListener). It runs before the
 * view starts playback: it sizes the seek bars to the duration, hides the loading view (and the
 * cover art when there is a picture), applies the saved speed and loop settings, hooks the
 * buffering and seek-complete callbacks, and starts the progress refresh and the hide countdown.
 */
public final class PlayerPreparedListener implements Function1<MediaPlayer, Unit> {

	public final PlayerActivity activity;

	public PlayerPreparedListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public Unit invoke(MediaPlayer mediaPlayer) {
		ActivityPlayerBinding binding = activity.binding;
		int duration = mediaPlayer.getDuration();
		binding.loadingView.setVisibility(8);
		binding.playController.seekBar.setMax(Math.max(duration, 0));
		binding.playController.bottomProgressBar.setMax(Math.max(duration, 0));
		if (mediaPlayer.getVideoWidth() > 0) {
			binding.placeholder.setVisibility(8);
		}
		binding.videoView.setLooping(PrefsKt.getPrefs().getBoolean("sp_player_loop", false));
		binding.videoView.setPlayerSpeed(PrefsKt.getPlayerSpeed());
		mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(activity));
		mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(activity));
		binding.playController.startIv.setImageResource(R.drawable.ic_pause_black_24dp);
		activity.startProgressUpdate();
		activity.scheduleControlsHide();
		return Unit.INSTANCE;
	}
}
