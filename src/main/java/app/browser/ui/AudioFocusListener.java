/*
 * Provides one shared audio-focus listener whose callback does nothing.
 */
package app.browser.ui;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	public static final AudioFocusListener instance = new AudioFocusListener();
	
	@Override
	public final void onAudioFocusChange(int focusChange) {
		// 忽略音频焦点变化
	}
}
