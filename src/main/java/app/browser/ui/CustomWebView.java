package app.browser.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Base64;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.bookmark.model.History;
import app.bookmark.model.UserAgent;

import app.browser.AdBlocker;
import app.browser.BrowserChromeClient;
import app.browser.BrowserController;
import app.browser.PageScriptBridge;
import app.browser.BrowserWebViewClient;
import app.browser.DownloadHandler;
import app.browser.GestureHandler;
import app.browser.UrlMessageHandler;
import app.download.PrefsKt;
import app.ui.WebViewManagerView;

import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;

/**
 * The page view of a web tab. It creates and sets its own page client, chrome client, download
 * listener, find listener, gesture detector, long-press handler and the `_obj` JavaScript bridge,
 * and keeps the per-page state the clients share (resource list, sniffed video, favicon, touch
 * points, the selection and translation popups).
 */
public class CustomWebView extends WebView {
    /**
     * Night-mode colour matrix: inverts the page colours and keeps alpha.
     */
    public static final float[] matrix = {
            -1f, 0f, 0f, 0f, 255f,
            0f, -1f, 0f, 0f, 255f,
            0f, 0f, -1f, 0f, 255f,
            0f, 0f, 0f, 1f, 0f};

    /**
     * The browser fragment while this view is the shown view of its tab; null otherwise.
     */
    public BrowserController controller;
    /**
     * Page progress goes to the controller only while this is set.
     */
    public boolean progressEnabled = true;
    /**
     * Receives the long-press data (url, src, title) from requestFocusNodeHref.
     */
    public Handler clickHandler;
    public TextView translationView;
    public PopupWindow translationPopup;
    public PopupWindow popupWindow;
    /**
     * Where the finger is (or was last), in view coordinates.
     */
    public PointF touchPoint = new PointF();
    /**
     * Where the last touch went down, in view coordinates.
     */
    public PointF lastTouchPoint = new PointF();

    private final WebViewManagerView manager;
    /**
     * Page resources by url: 0 audio, 1 video, 2 image, 3 css, 4 js, 5 other, 6 blocked. Written
     * from the WebView's IO thread, so it is synchronized.
     */
    private final Map<String, Integer> webResourceList = Collections.synchronizedMap(new LinkedHashMap<>());
    private final GestureDetector gestureDetector;
    private final FastScroller fastScroller;
    private String currentVideoUrl;
    private Bitmap realFavicon;
    private boolean autoSniffBtn = true;
    private boolean focusedTab;
    private boolean nightMode;
    private float scale = 1f;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CustomWebView(WebViewManagerView manager) {
        super(manager.getContext());
        this.manager = manager;
        Context context = getContext();
        initSettings();
        setWebViewClient(new BrowserWebViewClient(this));
        setWebChromeClient(new BrowserChromeClient(this));
        setDownloadListener(new DownloadHandler(context, this));
        setFindListener(new FindResultListener(this));
        gestureDetector = new GestureDetector(context, new GestureHandler(this));
        clickHandler = new UrlMessageHandler(this);
        addJavascriptInterface(new PageScriptBridge(context, this), "_obj");
        fastScroller = new FastScroller(this);
        initTranslationPopup(context);
        setBrowserController(manager.getBrowserController());
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(PrefsKt.getJavascript());
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setMediaPlaybackRequiresUserGesture(false);
        applyUserAgent();
        applyCookieSettings();
        setNightMode(PrefsKt.getNightMode());
    }

    /**
     * The agent of the settings: the desktop form in desktop mode, else the selected user agent
     * (the first entry, the default one, keeps the WebView's own).
     */
    public void applyUserAgent() {
        String agent = WebSettings.getDefaultUserAgent(getContext());
        getSettings().setUserAgentString(PrefsKt.getDesktop() ? desktopUserAgent(agent) : agent);
        int selected = AppDatabase.getInstance().getSearchEngineDao().getSelectedIndex(true);
        if (!PrefsKt.getDesktop() && selected > 0) {
            setUserAgent(selected);
        }
    }

    private static String desktopUserAgent(String mobile) {
        if (mobile == null) {
            return null;
        }
        // The desktop form is the mobile one without the Android platform and "Mobile" tokens.
        return mobile.replaceAll("\\(Linux; Android[^)]*\\)", "(X11; Linux x86_64)").replace(" Mobile", "");
    }

    /**
     * The instant-translation popup (BrowserTask shows it at the touch point). It is also the
     * selection popup that closes with the selection; a tap on the text closes it.
     */
    private void initTranslationPopup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wrap_width, null);
        translationView = view.findViewById(R.id.wrap_text1);
        translationView.setOnClickListener(new SelectionMenuClick(this, 1));
        translationPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        translationPopup.setOutsideTouchable(true);
        popupWindow = translationPopup;
    }

    public WebViewManagerView getManager() {
        return manager;
    }

    public BrowserController getBrowserController() {
        return controller;
    }

    public void setBrowserController(BrowserController browserController) {
        this.controller = browserController;
    }

    /**
     * Internal pages (blank, local assets, data and view-source pages) get no dialogs, prompts or
     * external-app links.
     */
    public boolean isInternalUrl(String url) {
        if (url == null || url.length() == 0) {
            return true;
        }
        return url.startsWith("about:") || url.startsWith("file:///android_asset/")
                || url.startsWith("data:") || url.startsWith("view:source2");
    }

    /**
     * Downloads started by a page that the ad blocker blocks are dropped.
     */
    public boolean isDownloadBlocked(String pageUrl) {
        return PrefsKt.getPrefs().getBoolean(PrefsKt.app.getString(R.string.sp_ad_block), true)
                && AdBlocker.INSTANCE.isBlocked(pageUrl);
    }

    /**
     * The tab shows the page title, or its url while the page has no title.
     */
    public void updateTitle(String title, String url, boolean fromPage) {
        String shown = title == null || title.length() == 0 ? url : title;
        if (fromPage || shown != null) {
            manager.setAlbumTitle(shown);
        }
        if (url != null) {
            manager.setAlbumUrl(url);
        }
    }

    /**
     * A title received for the page updates the tab and, outside incognito, the history row of the
     * url (the row itself is written by the page client when the page is visited).
     */
    public void updateHistory(String title, String url, boolean isReload) {
        updateTitle(title, url, false);
        if (PrefsKt.isIncognito() || isReload || url == null || url.length() == 0 || title == null) {
            return;
        }
        History history = AppDatabase.getInstance().getHistoryDao().findByUrl(url);
        if (history != null && !title.equals(history.title)) {
            history.title = title;
            AppDatabase.getInstance().getHistoryDao().update(history);
        }
    }

    /**
     * Night mode draws the page through the inverting colour matrix.
     */
    public void setNightMode(boolean on) {
        if (on == nightMode && (on ? getLayerType() == LAYER_TYPE_HARDWARE : true)) {
            return;
        }
        nightMode = on;
        if (on) {
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            setLayerType(LAYER_TYPE_HARDWARE, paint);
        } else {
            setLayerType(LAYER_TYPE_NONE, null);
        }
    }

    /**
     * A new page url: the resource sniffer and the translate popup start over.
     */
    public void onUrlChanged(String url) {
        if (translationPopup != null && translationPopup.isShowing()) {
            translationPopup.dismiss();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Page style: the chosen font (served to the page under the injection font path by the page
     * client) and the clipboard guard.
     */
    public void applyPageStyle() {
        if (PrefsKt.getFontPath().length() > 0 && PrefsKt.getPrefs().getBoolean("sp_font_style_apply_web", true)) {
            String css = "@font-face{font-family:'injection';src:url('**injection**/font.ttf');}"
                    + "*{font-family:'injection' !important;}";
            String encoded = Base64.encodeToString(css.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            evaluateJavascript("(function(){if(document.getElementById('_injection_font'))return;"
                    + "var s=document.createElement('style');s.id='_injection_font';"
                    + "s.innerHTML=window.atob('" + encoded + "');"
                    + "(document.head||document.documentElement).appendChild(s);})();", null);
        }
        if (PrefsKt.getWriteClipboard() != 0) {
            post(new WebViewActionTask(this, 3));
        }
    }

    /**
     * Cookies follow the cookie setting; third-party cookies go with it.
     */
    public void applyCookieSettings() {
        boolean accept = PrefsKt.getPrefs().getBoolean("sp_cookies", true);
        CookieManager.getInstance().setAcceptCookie(accept);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, accept);
    }

    /**
     * A site's user agent: the index into the user-agent list (the site-settings screen stores the
     * index of the chosen entry). An index outside the list keeps the current agent.
     */
    public void setUserAgent(int index) {
        List<UserAgent> agents = AppDatabase.getInstance().getSearchEngineDao().getAll(true);
        if (index >= 0 && index < agents.size()) {
            String userAgent = agents.get(index).url;
            if (userAgent != null && userAgent.length() > 0) {
                getSettings().setUserAgentString(userAgent);
            }
        }
    }

    public void setNewScale(float newScale) {
        this.scale = newScale;
    }

    public float getNewScale() {
        return scale;
    }

    public Map<String, Integer> getWebResourceList() {
        return webResourceList;
    }

    public String getCurrentVideoUrl() {
        return currentVideoUrl;
    }

    public void setCurrentVideoUrl(String url) {
        this.currentVideoUrl = url;
    }

    /**
     * Whether the page may still show the sniffed-media button; a new page sets it again.
     */
    public void setAutoSniffBtn(boolean show) {
        this.autoSniffBtn = show;
    }

    public boolean getAutoSniffBtn() {
        return autoSniffBtn;
    }

    public Bitmap getRealFavicon() {
        return realFavicon;
    }

    public void setRealFavicon(Bitmap favicon) {
        this.realFavicon = favicon;
    }

    public PointF getTouchDownPoint() {
        return lastTouchPoint;
    }

    /**
     * The view became the shown view of its tab: the tab takes its title and the controller its
     * progress.
     */
    public void onShow() {
        updateTitle(getTitle(), getUrl(), false);
        if (controller != null && progressEnabled) {
            controller.setThemeColor(getProgress());
        }
    }

    public void setFocused(boolean focused) {
        this.focusedTab = focused;
    }

    public boolean isFocusedTab() {
        return focusedTab;
    }

    public int getVerticalScrollRange() {
        return computeVerticalScrollRange();
    }

    public int getHorizontalScrollOffset() {
        return computeHorizontalScrollOffset();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchPoint.set(event.getX(), event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchPoint.set(event.getX(), event.getY());
        }
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The drag thumb shows while the page scrolls and hides a second after it stops.
        if (fastScroller.state != 2) {
            fastScroller.setState(1);
        }
        fastScroller.layoutThumb();
    }

    /**
     * The selection menu: the page's own callback is wrapped (instant translation, copy guard) and
     * the selected text is read to add Search, Find and Translate.
     */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        ActionMode mode = super.startActionMode(new ActionModeCallbackWrapper(callback, this), type);
        addSelectionItems(mode);
        return mode;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        ActionMode mode = super.startActionMode(new ActionModeCallbackWrapper(callback, this));
        addSelectionItems(mode);
        return mode;
    }

    private void addSelectionItems(ActionMode mode) {
        if (mode == null) {
            return;
        }
        evaluateJavascript("function getSelectedText() {            if (window.getSelection) {                return window.getSelection().toString();            } else if (document.getSelection) {                return document.getSelection();            } else if (document.selection) {                return document.selection.createRange().text;            }        }", null);
        evaluateJavascript("getSelectedText()", new SelectedTextCallback(this, mode.getMenu(), mode));
    }
}
