/*
 * Once the player is prepared, marks the FixVideoView as state 2, notifies its prepared callback
 * and records the video size. It then applies any seek requested before preparation and starts
 * playback.
 */
package app.browser.ui;

import android.media.MediaPlayer;

import org.dalvolor.b2.widget.FixVideoView;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	public final FixVideoView video;
	
	public VideoPreparedListener(FixVideoView video) {
		this.video = video;
	}
	
	@Override
	public final void onPrepared(MediaPlayer player) {
		FixVideoView video = this.video;
		video.currentState = 2;
		kotlin.jvm.functions.Function1<MediaPlayer, kotlin.Unit> listener = video.getOnPreparedListener();
		if (listener != null) {
			listener.invoke(video.mediaPlayer);
		}
		
		video.videoWidth = player.getVideoWidth();
		video.videoHeight = player.getVideoHeight();
		
		int seekToPosition = video.seekWhenPrepared;
		// Zero means no seek is pending.
		if (seekToPosition != 0) {
			video.seekTo(seekToPosition);
		}
		// Both branches start playback. The size is applied first only when width and height are
		// both known; a stream with no video reports 0.
		if (video.videoWidth != 0 && video.videoHeight != 0) {
			video.setVideoSize(video.videoWidth, video.videoHeight);
			video.start();
		} else {
			video.start();
		}
	}
}
