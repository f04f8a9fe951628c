/*
 * Serves as the click handler for two unrelated menus, and which one depends on the constructor
 * that built it: one offers a video URL for download, the other loads a script in the background.
 * Each constructor fills only the fields its mode reads and sets the rest to null. onMenuItemClick
 * then routes on kind to a static handler that takes those fields as arguments.
 */
package app.ui;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.android.material.textfield.TextInputEditText;

import app.download.DownloadHelper;
import app.download.BitmapUtils;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class MenuClickListener implements MenuItem.OnMenuItemClickListener {

    //0
    private final WebViewManagerView webView;
    private final BrowserFragment fragment;
    private final String url;

    //1
    private final ScriptListFragment.ScriptEditFragment fragment2;
    private final ProgressBar progressBar;
    private final TextInputEditText edit;

    //mode
    private final int kind;

    /**
     * Mode 0: on click, url is tested for its scheme and view and browserFragment are used with no
     * null checks.
     */
    public MenuClickListener(String str, WebViewManagerView view, BrowserFragment browserFragment) {
        kind = 0;
        url = str;
        webView = view;
        fragment = browserFragment;
        progressBar = null;
        fragment2 = null;
        edit = null;
    }

    /**
     * Mode 1: on click, all three arguments are used with no null checks.
     */
    public MenuClickListener(ProgressBar pProgressBar,
                             ScriptListFragment.ScriptEditFragment pFragment, TextInputEditText editText) {
        kind = 1;
        url = null;
        webView = null;
        fragment = null;
        progressBar = pProgressBar;
        fragment2 = pFragment;
        edit = editText;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (kind) {
            case 0:
                return MenuClickListener.onDownloadVideoClick(url, webView, fragment, item);
            case 1:
                return MenuClickListener.onLoadScriptClick(progressBar, fragment2, edit, item);
            // The two constructors set kind only to 0 or 1, so this branch is not reached through
            // them; returning false would leave the click unconsumed.
            default:
                return false;
        }
    }

    private static boolean onDownloadVideoClick(String url, WebViewManagerView webView,
                                                BrowserFragment browserFragment, MenuItem it) {
        // A blob: URL is scoped to the page that created it, so a script from BitmapUtils runs
        // inside the current WebView. Any other URL goes to the download dialog with a video MIME
        // type. The prefix test is case-sensitive, so "BLOB:" takes the dialog path.
        if (StringsKt.startsWith(url, "blob:", false)) {
            WebView what = webView.getCurrent();
            Context context = browserFragment.requireContext();
            String scriptText = BitmapUtils.getBlobDownloadScript(context, url);
            // 执行
            what.evaluateJavascript(scriptText, null);
        } else {
            DownloadHelper.INSTANCE.showDownloadDialog(browserFragment.requireContext(), url, null, "video/*", 0L);
        }
        return true;
    }

    private static boolean onLoadScriptClick(ProgressBar progressBar, ScriptListFragment.ScriptEditFragment editFragment,
                                             TextInputEditText editText, MenuItem item) {
        // The spinner is shown on the main thread before the coroutine starts on the IO
        // dispatcher. The coroutine runs in the edit fragment's lifecycle scope, so it is
        // cancelled when that fragment is destroyed.
        progressBar.setVisibility(View.VISIBLE);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(editFragment), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new ScriptLoadCoroutine(editFragment, progressBar, editText, null));
        return true;
    }
}
