/*
 * Receives a script result from the host's WebView and stores the string in the VideoControlView
 * field picked by target. Target 0 sets the playback rate, 1 the duration and any other value the
 * current time. The strings are kept in the JSON form that evaluateJavascript returns.
 */
package app.browser.ui;

import android.webkit.ValueCallback;

public final class JsValueCallback implements ValueCallback<String> {
	public final int target;
	public final VideoControlView host;
	
	public JsValueCallback(VideoControlView host, int target) {
		this.target = target;
		this.host = host;
	}
	
	@Override
	public final void onReceiveValue(String obj) {
		switch (this.target) {
			case 0: {
				VideoControlView videoControlView = this.host;
				String rate = (String) obj;
				videoControlView.playbackRate = rate;
				return;
			}
			case 1: {
				VideoControlView videoControlView = this.host;
				videoControlView.duration = (String) obj;
				return;
			}
			default: {
				VideoControlView videoControlView = this.host;
				videoControlView.currentTime = (String) obj;
				return;
			}
		}
	}
}
