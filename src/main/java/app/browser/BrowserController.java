package app.browser;

import app.ui.BrowserFragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Browser UI controller interface.
 */
public interface BrowserController {
    /**
     * Get the content view
     */
    View getContentView();

    /**
     * Set the theme color
     */
    void setThemeColor(int color);

    void onScrollEnd();

    /**
     * Update find results
     */
    void onFindResultReceived(int matches, int activeMatch, boolean isDoneCounting);

    /**
     * Update tab state; true when a controller was added
     */
    void updateTabState(boolean isAdd);

    /**
     * Show a custom view
     */
    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * Set refresh state
     */
    void setRefreshing(boolean isRefreshing);

    /**
     * Set page loading progress
     */
    void setProgress(int progress);

    /**
     * Set whether to show loading indicator
     */
    void setLoadingVisible(boolean isLoading);

    /**
     * Swipe up
     */
    void onSwipeUp();

    /**
     * Swipe down
     */
    void onSwipeDown();

    void handleLinkClick(Message message);

    /**
     * Handle the data (url, src, title) of a long-pressed element
     */
    void handleUrlMessage(Bundle bundle);

    /**
     * Page title changed
     */
    void onPageTitleChanged(boolean isTitleChanged, String title, String url);

    /**
     * Show a file chooser
     */
    void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params);

    void onWebViewReady(WebView webView);

    void onPageStarted(WebView webView, String url);

    void onPageFinished(WebView webView, String url);

    void setPageTitle(String title);

    void logConsoleMessage(ConsoleMessage consoleMessage);

    void showTitle(String title);

    void openUrl(String url);

    void finishPage();

    /**
     * PageTask passes a ReaderFragment here.
     */
    void showFragment(Fragment fragment);

    void dismissDialog();

    /**
     * Returns a BrowserFragment, not a WebView.
     */
    BrowserFragment getWebView();

    /**
     * Also returns the BrowserFragment (the home grid's callers open search and cards on it).
     */
    BrowserFragment homeFragment();

    /**
     * Loads the url in the current tab.
     */
    void loadUrl(String url);
}
