package app.browser;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.bookmark.dao.WebPasswordDao;
import app.bookmark.model.WebPassword;
import app.browser.ui.CustomWebView;
import app.download.PrefsKt;

import org.dalvolor.b2.database.AppDatabase;

/**
 * The page scripts' bridge, added to every CustomWebView as `_obj`. Methods are called on the
 * WebView's JavaScript thread; each hands its work on to the UI thread through BrowserTask,
 * PageTask, MenuTask or ToastTask posted on the web view.
 */
public final class PageScriptBridge {
    public final Context context;
    public final CustomWebView webView;

    public PageScriptBridge(Context context, CustomWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    private static String hostOf(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    private static WebPasswordDao passwordDao() {
        return AppDatabase.getInstance().getWebPasswordDao();
    }

    private boolean isCurrentSite(String url) {
        String host = hostOf(url);
        if (host.length() == 0) {
            return false;
        }
        // The page's address is read on the main thread: directly when called there, else posted
        // to it (a background tab's view is detached, so its own queue would not run).
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return host.equals(hostOf(webView.getUrl()));
        }
        FutureTask<String> page = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return hostOf(webView.getUrl());
            }
        });
        new Handler(Looper.getMainLooper()).post(page);
        try {
            return host.equals(page.get(2, TimeUnit.SECONDS));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The saved entry for a page: the password manager stores the "Login page" as typed, so the
     * page's address is looked up first, then its host.
     */
    private static WebPassword savedFor(String url) {
        WebPassword saved = url == null ? null : passwordDao().findByUrl(url);
        return saved != null ? saved : passwordDao().findByUrl(hostOf(url));
    }

    /**
     * Whether a password is saved for the page's site ("true"/"false", as the autofill script
     * compares it).
     */
    @JavascriptInterface
    public String isSupportPassword(String url) {
        return String.valueOf(savedFor(url) != null);
    }

    @JavascriptInterface
    public String getUsername(String url) {
        if (!isCurrentSite(url)) {
            return "";
        }
        WebPassword saved = savedFor(url);
        return saved == null || saved.username == null ? "" : saved.username;
    }

    @JavascriptInterface
    public String getPassword(String url) {
        if (!isCurrentSite(url)) {
            return "";
        }
        WebPassword saved = savedFor(url);
        // The manager stores passwords Base64-encoded (PasswordsFragment decodes them).
        return saved == null || saved.password == null ? "" : new String(Base64.decode(saved.password, 0), StandardCharsets.UTF_8);
    }

    /**
     * Saves what the user typed into a login form when remembering passwords is on, as the
     * password manager does: under the page's address (or the entry already saved for the page),
     * the password Base64-encoded. Empty input changes nothing.
     */
    @JavascriptInterface
    public void savePassword(String url, String username, String password) {
        if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            return;
        }
        if (!isCurrentSite(url)) {
            return;
        }
        WebPasswordDao dao = passwordDao();
        WebPassword saved = savedFor(url);
        String encoded = Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), 0);
        if (saved == null) {
            dao.insert(new WebPassword(url, username, encoded));
        } else if (!username.equals(saved.username) || !encoded.equals(saved.password)) {
            saved.username = username;
            saved.password = encoded;
            dao.update(saved);
        }
    }

    /**
     * The page's video source, polled by the media-sniffing script: a new one is recorded as the
     * page's video and reported once.
     */
    @JavascriptInterface
    public void autoSniffMedia(String src) {
        if (src == null || src.length() == 0 || src.startsWith("blob:") || src.equals(webView.getCurrentVideoUrl())) {
            return;
        }
        webView.setCurrentVideoUrl(src);
        webView.getWebResourceList().put(src, 1);
        if (webView.getAutoSniffBtn() && PrefsKt.isVideoDetectEnabled()) {
            webView.post(new ToastTask(this, 1));
        }
    }

    /**
     * The floating player's start time: the page video's current time in seconds.
     */
    @JavascriptInterface
    public void sendPlayerServiceTime(String seconds) {
        webView.post(new BrowserTask(this, seconds, 0));
    }

    @JavascriptInterface
    public void editSource(String html) {
        webView.post(new BrowserTask(this, html, 1));
    }

    @JavascriptInterface
    public void showTitle(String title) {
        webView.post(new BrowserTask(this, title, 2));
    }

    @JavascriptInterface
    public void viewSource(String html) {
        webView.post(new BrowserTask(this, html, 3));
    }

    @JavascriptInterface
    public void toast(String message) {
        webView.post(new BrowserTask(this, message, 4));
    }

    /**
     * Element-marking ("mark ad") mode on ("1"/"true") or off.
     */
    @JavascriptInterface
    public void markAd(String on) {
        webView.post(new BrowserTask(this, on, 5));
    }

    @JavascriptInterface
    public void download(String url) {
        webView.post(new BrowserTask(this, url, 6));
    }

    /**
     * Instant translation of the selected text, shown in the translation popup.
     */
    @JavascriptInterface
    public void instanceTranslate(String text) {
        webView.post(new BrowserTask(this, text, 7));
    }

    /**
     * The selection menu's Translate item.
     */
    @JavascriptInterface
    public void translateCallback(String text) {
        webView.post(new BrowserTask(this, text, 7));
    }

    /**
     * Free copy: the text selected after the tap is offered in the copy dialog; none is a failed
     * copy.
     */
    @JavascriptInterface
    public void copyVerify(String text) {
        if (text == null || text.length() == 0) {
            webView.post(new ToastTask(this, 0));
            return;
        }
        webView.post(new MenuTask(this, text, "", ""));
    }

    @JavascriptInterface
    public int writeClipboardMode() {
        return PrefsKt.getWriteClipboard();
    }

    /**
     * Reader mode with the page's title and readable content.
     */
    @JavascriptInterface
    public void showReader(String title, String content) {
        kotlin.jvm.internal.Ref.ObjectRef<String> text = new kotlin.jvm.internal.Ref.ObjectRef<>();
        text.element = content;
        webView.post(new PageTask(this, title, text));
    }

    @JavascriptInterface
    public void onTitleChanged(String title, String url) {
        webView.post(new PageTask(this, title, url));
    }

    /**
     * Saves the page source under the app's Documents folder as NAME.html in the page's charset.
     */
    @JavascriptInterface
    public void saveSource(String html, String charset, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (dir == null || html == null || name == null) {
            return;
        }
        Charset cs;
        try {
            cs = Charset.forName(charset == null ? "UTF-8" : charset);
        } catch (Exception e) {
            cs = Charset.forName("UTF-8");
        }
        dir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, new File(name + ".html").getName())), cs)) {
            writer.write(html);
        } catch (IOException e) {
            return;
        }
        webView.post(new ToastTask(this, 2));
    }
}
