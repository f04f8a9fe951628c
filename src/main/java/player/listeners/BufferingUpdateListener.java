/*
 * Receives MediaPlayer buffering percentages and sends them to one of two owners chosen by the
 * constructor. The player activity shows buffered progress as the seek bar's secondary progress,
 * and the video view stores the raw percentage in its bufferPercentage field.
 */
package player.listeners;

import android.media.MediaPlayer;

import org.dalvolor.b2.ui.activities.PlayerActivity;
import org.dalvolor.b2.widget.FixVideoView;

import org.dalvolor.b2.databinding.ActivityPlayerBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Track buffering progress for progress bar
 * 追踪媒体缓冲进度
 */
public final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {

	/**
	 * 0 when owner is a PlayerActivity and 1 when it is a FixVideoView; onBufferingUpdate casts
	 * owner according to this value.
	 */
	public final int kind;

	public final Object owner;

	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		switch (this.kind) {
			case 0: {
				PlayerActivity activity = (PlayerActivity) this.owner;
				Intrinsics.checkNotNullParameter(activity, "this$0");
				boolean inRange = false;
				// Percentages outside 0..100 are dropped and never reach the seek bar.
				if (0 <= percent && percent <= 100) {
					inRange = true;
				}

				if (inRange) {
					ActivityPlayerBinding binding = activity.binding;
					if (binding == null) {
						Intrinsics.throwUninitializedPropertyAccessException("binding");
					} else {
						// Duration is divided before it is multiplied, so integer division
						// truncates: a 123456 ms duration at 50 percent gives 1234 * 50 = 61700.
						binding.controller.seekBar.setSecondaryProgress(mediaPlayer.getDuration() / 100 * percent);
					}
				}
				break;
			}
			default: {
				FixVideoView videoView = (FixVideoView) this.owner;
				Intrinsics.checkNotNullParameter(videoView, "this$0");
				// Stored unchecked, so out-of-range values reach the video view as they are.
				videoView.bufferPercentage = percent;
				break;
			}
		}
	}

	public BufferingUpdateListener(PlayerActivity activity) {
		this.kind = 0;
		this.owner = activity;
	}

	public BufferingUpdateListener(FixVideoView videoView) {
		this.kind = 1;
		this.owner = videoView;
	}
}
