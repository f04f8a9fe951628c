/*
 * Forwards each player info event, with its what and extra codes, to the FixVideoView's info
 * callback when one is set. It returns true, so every event counts as handled.
 */
package app.browser.ui;

import android.media.MediaPlayer;

import org.dalvolor.b2.widget.FixVideoView;

public final class VideoInfoListener implements MediaPlayer.OnInfoListener {
	public final FixVideoView video;
	public VideoInfoListener(FixVideoView video) {
		this.video = video;
	}

	@Override
	public final boolean onInfo(MediaPlayer mp, int what, int extra) {
		FixVideoView videoView = this.video;
		kotlin.jvm.functions.Function3<MediaPlayer, Integer, Integer, kotlin.Unit> listener = videoView.getOnInfoListener();
		if (listener != null) {
			listener.invoke(mp, what, extra);
		}
		return true;
	}
}
