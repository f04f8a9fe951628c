/*
 * Reacts to WebView download requests. A request is skipped when the current page blocks
 * downloads, and blob URLs are passed to a page script. Any other URL either opens a download
 * dialog or starts the download at once, depending on a stored preference.
 */
package app.browser;

import android.content.Context;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import app.browser.ui.CustomWebView;
import app.download.DownloadHelper;
import app.download.PrefsKt;
import app.download.BitmapUtils;

import org.dalvolor.b2.R;

/**
 * Download handler
 */
public final class DownloadHandler implements DownloadListener {
    public final Context context;
    public final CustomWebView owner;

    public DownloadHandler(Context context, CustomWebView webView) {
        this.context = context;
        this.owner = webView;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // The block check uses the page's url, not the download url; with no page url the download
        // is never blocked.
        if (owner.getUrl() != null && owner.isDownloadBlocked(owner.getUrl())) {
            return;
        }
        // The prefix test is case-sensitive, so a url starting with BLOB: takes the normal path.
        boolean isBlob = kotlin.text.StringsKt.startsWith(url, "blob:", false);
        if (isBlob) {
            // Blob URLs are handled by a script run in the page
            owner.evaluateJavascript(BitmapUtils.getBlobDownloadScript(context, url), null);
            return;
        }
        // The preference defaults to true, so until it is set the user is asked first.
        if (PrefsKt.getPrefs().getBoolean(PrefsKt.context.getString(R.string.sp_ask_before_downloading), true)) {
            DownloadHelper.INSTANCE.showDownloadDialog(this.context, url, contentDisposition, mimeType, contentLength);
        } else {
            // guessFileName builds the name from the disposition header, the url and the mime
            // type.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            DownloadHelper.INSTANCE.startDownload(context, url, fileName);

        }
    }
}
