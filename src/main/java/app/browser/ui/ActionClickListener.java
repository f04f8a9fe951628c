/*
 * Handles clicks on the video player's controls, with the action code choosing the effect. Codes 0
 * to 3 either toggle the playlist or run a script on the first video element in the host's
 * WebView: 1 toggles mute, 2 leaves fullscreen and 3 requests a download of the video's source.
 * Any other code toggles the lock state. The host's binding and webView may be null, so each step
 * checks them and does nothing when they are.
 */
package app.browser.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.PlayerLayoutBinding;

public final class ActionClickListener implements View.OnClickListener {
	public final int action;
	public final VideoControlView host;
	
	public ActionClickListener(VideoControlView host, int action) {
		this.action = action;
		this.host = host;
	}
	
	@Override
	public final void onClick(View unused) {
		switch (this.action) {
			case 0: {
				VideoControlView videoControlView = this.host;
				PlayerLayoutBinding playerLayoutBinding = videoControlView.binding;
				RecyclerView recyclerView = playerLayoutBinding == null ? null : playerLayoutBinding.playlist;
				if (recyclerView != null) {
					PlayerLayoutBinding playerLayoutBinding2 = videoControlView.binding;
					// Visibility values are View.VISIBLE (0) and View.GONE (8). The playlist is
					// hidden when it was VISIBLE and shown otherwise. A null binding on the second
					// read counts as not visible, so the list is shown.
					boolean z = false;
					if (playerLayoutBinding2 != null && playerLayoutBinding2.playlist.getVisibility() == 0) {
						z = true;
					}
					recyclerView.setVisibility(z ? 8 : 0);
				}
				return;
			}
			case 1: {
				VideoControlView videoControlView = this.host;
				WebView webView = videoControlView.webView;
				if (webView != null) {
					// Only the first video element is touched, and the script does nothing on a
					// page with no video.
					webView.evaluateJavascript("var video=document.querySelector('video');if(video){ if(video.muted){video.muted=false;}else{video.muted=true;} }", null);
				}
				return;
			}
			case 2: {
				VideoControlView videoControlView = this.host;
				WebView wv = videoControlView.webView;
				if (wv != null) {
					wv.evaluateJavascript("document.webkitCancelFullScreen();", null);
				}
				return;
			}
			case 3: {
				VideoControlView videoControlView = this.host;
				WebView webView = videoControlView.webView;
				if (webView != null) {
					// Passes the first video's src to window._obj.download; a page with no video
					// makes no call.
					webView.evaluateJavascript("var video=document.querySelector('video');if(video){ window._obj.download(video.src); }", null);
				}
				return;
			}
			default: {
				VideoControlView videoControlView = this.host;
				// The branch follows locked as it was before the flip at the end. When true, the
				// controls, playlist and lock icon go GONE. When false, the controls and lock icon
				// are shown and the playlist is left as it is.
				if (videoControlView.locked) {
					PlayerLayoutBinding playerLayoutBinding = videoControlView.binding;
					LinearLayout linearLayout = playerLayoutBinding == null ? null : (LinearLayout) playerLayoutBinding.controlsLayout;
					if (linearLayout != null) {
						linearLayout.setVisibility(8);
					}
					PlayerLayoutBinding playerLayoutBinding2 = videoControlView.binding;
					RecyclerView recyclerView = playerLayoutBinding2 == null ? null : playerLayoutBinding2.playlist;
					if (recyclerView != null) {
						recyclerView.setVisibility(8);
					}
					PlayerLayoutBinding playerLayoutBinding3 = videoControlView.binding;
					ImageView imageView = playerLayoutBinding3 == null ? null : (ImageView) playerLayoutBinding3.lockIcon;
					if (imageView != null) {
						imageView.setVisibility(8);
					}
				} else {
					PlayerLayoutBinding playerLayoutBinding = videoControlView.binding;
					LinearLayout linearLayout = playerLayoutBinding == null ? null : (LinearLayout) playerLayoutBinding.controlsLayout;
					if (linearLayout != null) {
						linearLayout.setVisibility(0);
					}
					PlayerLayoutBinding playerLayoutBinding4 = videoControlView.binding;
					ImageView imageView = playerLayoutBinding4 == null ? null : (ImageView) playerLayoutBinding4.lockIcon;
					if (imageView != null) {
						imageView.setVisibility(0);
					}
				}
				// Example: with locked false, the controls and icon are shown and locked becomes
				// true; the next click hides them and sets it back to false.
				videoControlView.locked = !videoControlView.locked;
				return;
			}
		}
	}
}
