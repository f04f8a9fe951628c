package app.webview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

/**
 * Tells which WebView package the device provides; null where there is none, as on devices
 * without android.webkit.
 */
public final class WebViewChecker {
    private WebViewChecker() {
    }

    public static PackageInfo getCurrentWebViewPackage(Context context) {
        return WebView.getCurrentWebViewPackage();
    }
}
