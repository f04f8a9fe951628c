/*
 * When playback ends, sets the FixVideoView's state to 5 and passes its media player to the view's
 * completion callback, if one is set. It then gives up audio focus when the view's focus mode is
 * not AUDIOFOCUS_NONE.
 */
package app.browser.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;

import org.dalvolor.b2.widget.FixVideoView;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	public final FixVideoView video;
	
	public VideoCompletionListener(FixVideoView video) {
		this.video = video;
	}
	
	@Override
	public final void onCompletion(MediaPlayer unused) {
		FixVideoView video = this.video;
		video.currentState = 5;
		kotlin.jvm.functions.Function1<MediaPlayer, kotlin.Unit> listener = video.getOnCompletionListener();
		if (listener != null) {
			listener.invoke(video.mediaPlayer);
		}
		
		if (video.audioFocusMode != AudioManager.AUDIOFOCUS_NONE) {
			AudioManager audioManager = video.audioManager;
			audioManager.abandonAudioFocus(null);
		}
	}
}
