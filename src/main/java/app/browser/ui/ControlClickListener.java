package app.browser.ui;

import android.view.View;
import android.webkit.WebView;

import org.dalvolor.b2.R;

/**
 * The full-screen web video controls (VideoControlView): 0 shows or hides the speed list, 1 leaves
 * full screen, 2 mutes or unmutes, 3 switches the video between fitting and filling the screen,
 * 4 locks or unlocks the controls.
 */
public final class ControlClickListener implements View.OnClickListener {
    public final VideoControlView host;
    public final int code;

    public ControlClickListener(VideoControlView host, int code) {
        this.host = host;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        WebView webView = host.getWebView();
        switch (code) {
            case 0: {
                View list = host.getBinding() == null ? null : host.getBinding().extendSpeedRecyclerView;
                if (list != null) {
                    list.setVisibility(list.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                return;
            }
            case 1:
                if (webView != null) {
                    webView.evaluateJavascript("document.webkitCancelFullScreen();", null);
                }
                return;
            case 2:
                if (webView != null) {
                    webView.evaluateJavascript("var video=document.querySelector('video');if(video){ video.muted=!video.muted; }", null);
                }
                return;
            case 3:
                if (webView != null) {
                    webView.evaluateJavascript("var video=document.querySelector('video');if(video){ video.style.objectFit=(video.style.objectFit=='fill')?'contain':'fill'; }", null);
                }
                return;
            default: {
                // Locked: only the lock button answers taps; the top bar and speed list hide.
                boolean locked = !host.getLocked();
                host.setLocked(locked);
                if (host.getBinding() != null) {
                    host.getBinding().topLayout.setVisibility(locked ? View.GONE : View.VISIBLE);
                    host.getBinding().extendSpeedRecyclerView.setVisibility(View.GONE);
                    host.getBinding().extendLock.setImageResource(locked ? R.drawable.ic_lock_outline_black_24dp : R.drawable.ic_lock_open_black_24dp);
                }
            }
        }
    }
}
