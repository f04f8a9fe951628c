package player.listeners;

import android.media.MediaPlayer;
import android.view.View;

import org.dalvolor.b2.databinding.ActivityPlayerBinding;
import org.dalvolor.b2.ui.activities.PlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The player screen's "info" callback: shows the loading view while the player buffers
 * (MEDIA_INFO_BUFFERING_START) and hides it when buffering ends or the first frame is drawn.
 */
public final class PlayerInfoListener implements Function3<MediaPlayer, Integer, Integer, Unit> {

	public final PlayerActivity activity;

	public PlayerInfoListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public Unit invoke(MediaPlayer mediaPlayer, Integer what, Integer extra) {
		ActivityPlayerBinding binding = activity.binding;
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				binding.loadingView.setVisibility(View.VISIBLE);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				binding.loadingView.setVisibility(View.GONE);
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				binding.loadingView.setVisibility(View.GONE);
				binding.placeholder.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		return Unit.INSTANCE;
	}
}
