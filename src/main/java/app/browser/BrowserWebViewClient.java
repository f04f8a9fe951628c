/*
 * Drives one CustomWebView through page loading: it records history, shows prompts for form
 * resubmission, client certificates, HTTP auth and SSL errors, and injects page scripts when a
 * page finishes. onPageStarted resets the view's per-page state and applies the per-host WebSetup
 * rule, and onPageFinished runs the password, translation, media-sniffing and user scripts.
 * shouldInterceptRequest blocks ad and cross-site requests, sorts each request into the view's
 * resource list by a type code, and serves some responses from local caches or assets.
 * shouldOverrideUrlLoading decides between loading in place, opening a new tab, handing a URL to
 * another app, or opening the script editor. The two fields shared between these paths are lastUrl
 * and adBlocked: shouldOverrideUrlLoading and onPageStarted set them, and shouldInterceptRequest
 * reads them.
 */
package app.browser;

import app.ui.ScriptListFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import org.dalvolor.b2.BrowserApp;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;

import app.browser.ui.CustomWebView;
import app.download.AppUtils;
import app.download.BitmapUtils;
import app.download.CacheCleaner;
import app.download.PrefsKt;
import app.files.ui.ActionClickListener;
import app.files.ui.ScrollToPathRunnable;
import app.files.ui.UrlLongClickListener;
import app.bookmark.model.History;
import app.bookmark.model.Script;
import app.bookmark.model.WebSetup;
import app.settings.ValueReceiver;
import com.danikula.videocache.HttpProxyCacheServer;

// 自定义WebViewClient 统一管理WebView
@SuppressWarnings({"UnusedReturnValue", "CharsetObjectCanBeUsed"})
public final class BrowserWebViewClient extends WebViewClient {
    // URL of the current top-level page, set by onPageStarted and by in-place loads in
    // shouldOverrideUrlLoading; the cross-site filter in shouldInterceptRequest compares each
    // request's site against it.
    public String lastUrl;
    // The single view this client serves; every callback reads and updates this view, even when
    // the callback's own view argument is null.
    public final CustomWebView webView;
    // True when the last navigation matched an ad exception rule; while it is set,
    // shouldInterceptRequest skips both the ad filter and the cross-site filter for every request.
    public boolean adBlocked;
    // Taken from the view at construction and used for dialogs, strings, assets, the package
    // manager and the cache directory.
    public final Context context;

    // The client must be built with the view it will be installed on, because it keeps that view
    // and its context for every callback.
    public BrowserWebViewClient(CustomWebView customWebView) {
        super();
        webView = customWebView;
        context = webView.getContext();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        // 无痕模式与刷新不记录历史
        if (!PrefsKt.isIncognito() && !isReload && url != null && url.length() != 0) {
            // Upserts by URL, so visiting the same address again updates that one history row with
            // the latest title and time rather than adding a new row.
            AppDatabase.getInstance().getHistoryDao().upsert(url, new History(view == null ? null : view.getTitle(), url, null, System.currentTimeMillis()));
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Internal pages get no resubmission prompt.
        if (webView.isInternalUrl(webView.getUrl())) {
            return;
        }

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
        builder.setTitle(R.string.dialog_title_resubmission);
        builder.setMessage(context.getText(R.string.dialog_msg_resubmission));
        // OK sends the resend message and Cancel sends dontResend; the second argument picks which
        // button the shared listener class is handling.
        builder.setPositiveButton(android.R.string.ok, new MessageClickListener(resend, 0));
        builder.setNegativeButton(android.R.string.cancel, new MessageClickListener(dontResend, 1));
        // Dismissing with back counts as a refusal, so WebView still gets an answer when no button
        // is pressed.
        builder.setOnCancelListener(d -> dontResend.sendToTarget());
        final Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (PrefsKt.getPrefs().getBoolean("sp_player_replace_h5", false)) {
            Objects.requireNonNull(webView);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The browser controller can be absent, so each controller call in this class is guarded.
        if (webView.getBrowserController() != null) {
            webView.getBrowserController().onPageFinished(view, url);
        }
        // The password script runs only while the remember-password setting is on; that setting
        // defaults to on.
        if (PrefsKt.getPrefs().getBoolean(PrefsKt.appContext.getString(R.string.sp_remember_pwd), true)) {
            // The script waits for the DOM, then polls about every 100 ms until a password field
            // appears, giving up once counter passes 10. It then takes the visible text, password
            // and untyped inputs, uses the last password field and the input just before it, and
            // retries every 200 ms until counter passes 20. The counter is shared, so the second
            // stage continues from where the first stopped. Because ask is false, the confirm
            // branch is skipped. The fields are then filled from _obj for the current URL and the
            // values are passed to _obj.savePassword.
            webView.evaluateJavascript(
                "(function () {" +
                        "    var ask = false; /*true改为false默认记住不询问*/" +
                        "    var counter = 0;" +
                        "    whenReady(go);" +
                        "    function go() {" +
                        "        if (!document.querySelector(\"input[type=password]\")) {" +
                        "            if (counter > 10) return;" +
                        "            counter++;" +
                        "/*删掉此行保持函数始终活跃，应对一些登录界面不在新页面重新加载的网站，不能使用的情况下可以试一试*/" +
                        "            setTimeout(go, 100);" +
                        "            return;" +
                        "        }" +
                        "        var allInput = document.querySelectorAll(\"input\");" +
                        "        var allShownInput = [];" +
                        "        var name;" +
                        "        var pass;" +
                        "        for (var i = 0; i < allInput.length; i++) {" +
                        "            if (allInput[i].offsetWidth != 0) {" +
                        "                if (allInput[i].hasAttribute(\"type\")) {" +
                        "                    if ((allInput[i].getAttribute(\"type\") == \"password\") || (allInput[i].getAttribute(\"type\") == \"text\")) allShownInput.push(allInput[i]);" +
                        "                } else {" +
                        "                    allShownInput.push(allInput[i]);" +
                        "                }" +
                        "            }" +
                        "        }" +
                        "        for (i = 1; i < allShownInput.length; i++) {" +
                        "            if (allShownInput[i].type == \"password\") {" +
                        "                pass = allShownInput[i];" +
                        "                name = allShownInput[i - 1];" +
                        "            }" +
                        "        }" +
                        "        if ((!pass) || (!name)) {" +
                        "            if (counter > 20) return;" +
                        "            counter++;" +
                        "            setTimeout(go, 200);" +
                        "            return;" +
                        "        }" +
                        "        if (ask) {" +
                        "            if (!_obj.isSupportPassword(window.location.href)) {" +
                        "                if (confirm(\"\\u8bb0\\u4f4f\\u6b64\\u9875\\u9762\\u5bc6\\u7801\")) { /*这里可以更改询问语句*/" +
                        "                    console.log('true');" +
                        "                } else {" +
                        "                    console.log('false');" +
                        "                    return;" +
                        "                }" +
                        "            }" +
                        "            if (_obj.isSupportPassword(window.location.href) == \"false\") {" +
                        "                return;" +
                        "            }" +
                        "        }" +
                        "        if (!localStorage.xxM_name) {" +
                        "            localStorage.setItem(\"xxM_name\", \"\");" +
                        "            localStorage.setItem(\"xxM_pass\", \"\");" +
                        "        }" +
                        "        name.value = _obj.getUsername(window.location.href);" +
                        "        pass.value = _obj.getPassword(window.location.href);" +
                        "        name.addEventListener(\"input\", function () {" +
                        "            localStorage.xxM_name = name.value;" +
                        "        });" +
                        "        pass.addEventListener(\"input\", function () {" +
                        "            localStorage.xxM_pass = pass.value;" +
                        "        });" +
                        "_obj.savePassword(window.location.href, localStorage.xxM_name, localStorage.xxM_pass);" +
                        "localStorage.removeItem(\"xxM_name\");" +
                        "localStorage.removeItem(\"xxM_pass\");" +
                        "/*此段是半秒后检查一遍，如影响使用，可以删除*/" +
                        "    }" +
                        "function whenReady(func){" +
                        "if(document.readyState===\"interactive\"||document.readyState===\"complete\"){func();}else{" +
                        "document.addEventListener(\"DOMContentLoaded\",func);}}" +
                        "})();", null);
        }

        // The title update, element hiding, night mode, URL notice and page style are the same
        // steps onPageStarted runs; they are repeated here so the finished page gets them too.
        webView.updateTitle(view == null ? null : view.getTitle(), url, true);
        AdBlocker.INSTANCE.hideElements(view, url);
        webView.setNightMode(PrefsKt.getNightMode());
        webView.onUrlChanged(url);

        // 非中文页面自动显示翻译
        Objects.requireNonNull(webView);
        // Only when auto-translate is on: the first call defines isShow in the page, and the
        // second passes its result to ValueReceiver.
        if (PrefsKt.getPrefs().getBoolean("sp_auto_show_translate", false)) {
            // isShow returns true when the first two letters of the document's lang attribute are
            // present and not "zh"; for example "en-US" gives "en" and returns true, and an empty
            // lang returns false.
            webView.evaluateJavascript("javascript: function isShow() {\n\tvar lang = document.documentElement.lang.substr(0, 2);\n\tif (lang == null || lang == 'undefined' || lang == 'null' || lang == '') {\n\t\treturn false;\n\t} else {\n\t\treturn lang !== \"zh\";\n\t}\n}", null);
            // This call must come after the definition above, because it invokes the isShow
            // function that the previous call declares.
            webView.evaluateJavascript("javascript:isShow()", new ValueReceiver(webView));
        }
        webView.applyPageStyle();

        // 自动嗅探媒体链接
        webView.evaluateJavascript("function autoSniffMedia(){ var video=document.querySelector('video');if(video){ _obj.autoSniffMedia(video.src); } } setInterval('autoSniffMedia()',2000);", null);

        // 用户脚本：已启用且域名匹配（或为 *）的脚本
        String pageHost = Uri.parse(url == null ? "" : url).getHost();
        // Every stored script is checked on each finished page, so the number of enabled scripts
        // adds to the work done per page.
        for (Script script : AppDatabase.videoDaoLazy.getValue().getAll()) {
            if (script.enabled && script.code != null && ("*".equals(script.domain)
                    || (pageHost != null && (pageHost.equals(script.domain) || pageHost.endsWith("." + script.domain))))) {
                webView.evaluateJavascript(script.code, null);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Per-page state is reset here, before any resource of the new page reaches
        // shouldInterceptRequest.
        super.onPageStarted(view, url, favicon);
        // The page whose site sp_block_3domain compares requests with, however it was opened.
        lastUrl = url;
        if (webView.getBrowserController() != null) {
            webView.getBrowserController().onPageStarted(view, url);
        }
        // Clearing the resource list lets the new page fill it from zero, which also resets the
        // 100 and 300 caps used when recording resources.
        webView.getWebResourceList().clear();
        webView.setCurrentVideoUrl(null);
        webView.setAutoSniffBtn(true);
        // The media album cover falls back to the earth icon until the page supplies something
        // else.
        webView.getManager().setAlbumCover(BitmapUtils.drawableToBitmap(context, R.drawable.ic_earth));
        webView.setRealFavicon(null);
        webView.updateTitle(view == null ? null : view.getTitle(), url, true);
        AdBlocker.INSTANCE.hideElements(view, url);
        webView.setNightMode(PrefsKt.getNightMode());
        webView.onUrlChanged(url);
        webView.applyPageStyle();

        // 站点独立设置
        String host = Uri.parse(url == null ? "" : url).getHost();
        // A URL with no host is looked up as an empty host, so a rule stored under "" applies to
        // such pages.
        if (host == null) host = "";
        // Per-site settings are fetched from the database synchronously, once for each page start.
        WebSetup rule = AppDatabase.getInstance().getWebSetupDao().findByUrl(host);
        // Each WebSetup switch has three states: 0 follows the global setting, 1 turns the feature
        // on, and any other nonzero value turns it off.
        if (rule != null && rule.javascript != 0) {
            webView.getSettings().setJavaScriptEnabled(rule.javascript == 1);
        } else {
            webView.getSettings().setJavaScriptEnabled(PrefsKt.getJavascript());
        }
        // A site rule sets cookie acceptance process-wide through CookieManager, so it stays in
        // force until the next page start applies either another rule or the global cookie
        // settings again.
        if (rule != null && rule.cookies != 0) {
            CookieManager.getInstance().setAcceptCookie(rule.cookies == 1);
            CookieManager.getInstance().setAcceptThirdPartyCookies(view, rule.cookies == 1);
        } else {
            webView.applyCookieSettings();
        }
        // A site rule only toggles automatic image loading, while the global path below sets both
        // network image blocking and automatic loading.
        if (rule != null && rule.image != 0) {
            webView.getSettings().setLoadsImagesAutomatically(rule.image == 1);
        } else {
            boolean blockImages = false;
            // Image choice 0 loads images, 1 blocks them, and 2 blocks them only on mobile data;
            // any other value leaves blockImages false.
            switch (PrefsKt.getImageChoice()) {
                case 0:
                    blockImages = false;
                    break;
                case 1:
                    blockImages = true;
                    break;
                case 2:
                    blockImages = AppUtils.isMobileData(context);
                    break;
            }
            // These settings go through the callback's view, not the stored webView, so they are
            // skipped when that argument is null.
            if (view != null) view.getSettings().setBlockNetworkImage(blockImages);
            if (view != null) view.getSettings().setLoadsImagesAutomatically(!blockImages);
        }
        // A user-agent choice of 0 or below leaves the current user agent in place, and no reset
        // is done here.
        if (rule != null && rule.uaChoice > 0)
            webView.setUserAgent(rule.uaChoice);
        // A site may open pop-up windows on its own only when its setting allows it.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(rule == null || rule.popup);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        // The view records the new zoom factor so later code can use it.
        webView.setNewScale(newScale);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        // Internal pages get no certificate prompt.
        if (webView.isInternalUrl(webView.getUrl())) {
            return;
        }

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
        // The dialog shows the requesting host as its title and the port as its message; with a
        // null request the title is null and the message is the text "null".
        builder.setTitle(request == null ? null : request.getHost());
        // When the request is null, the Integer expression is null, so String.valueOf yields the
        // text "null".
        builder.setMessage(String.valueOf(request == null ? null : Integer.valueOf(request.getPort())));
        builder.setItems(request == null ? null : request.getKeyTypes(), null);
        // As with the other prompts, 0 marks the OK path and 1 the Cancel path for the shared
        // listener class.
        builder.setPositiveButton(android.R.string.ok, new ClientCertProceedListener(request, 0));
        builder.setNegativeButton(android.R.string.cancel, new ClientCertProceedListener(request, 1));
        // Dismissing with back goes to a separate listener, so the request is answered even when
        // no button is pressed.
        builder.setOnCancelListener(new ClientCertDismissListener(request));
        final Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // A redirect loop posts task 1 and then also task 2, because its code is not
        // ERROR_UNKNOWN; any other error except ERROR_UNKNOWN posts task 2 alone.
        if (errorCode == WebViewClient.ERROR_REDIRECT_LOOP) {
            webView.post(new DialogTask(this, 1));
        }
        // Posting to the view runs the dialog task on the UI thread after this callback returns.
        if (errorCode != WebViewClient.ERROR_UNKNOWN) {
            webView.post(new DialogTask(this, 2));
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Only main-frame failures are passed to the older overload, so errors in subresources
        // such as images or scripts do not trigger dialog tasks.
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host, final String realm) {
        // Internal pages get no sign-in prompt.
        if (webView.isInternalUrl(webView.getUrl())) {
            return;
        }
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
        builder.setTitle(R.string.dialog_title_sign_in);
        // The two-line input layout supplies the account field and the password field.
        final View dialogLayout = View.inflate(context, R.layout.dialog_2lines_inputbox, null);
        TextInputLayout inputBox1Layout = dialogLayout.findViewById(R.id.dialog_lines1_inputBox_layout);
        TextInputLayout inputBox2Layout = dialogLayout.findViewById(R.id.dialog_lines2_inputBox_layout);
        TextInputEditText inputBox1 = dialogLayout.findViewById(R.id.dialog_lines1_inputBox);
        TextInputEditText inputBox2 = dialogLayout.findViewById(R.id.dialog_lines2_inputBox);
        inputBox1Layout.setHint(context.getString(R.string.action_account));
        inputBox2Layout.setHint(context.getString(R.string.action_password));
        inputBox2.setTypeface(Typeface.DEFAULT);
        // Both the transformation method and the password input type are set, so the field masks
        // its text and the keyboard treats it as a password.
        inputBox2.setTransformationMethod(new PasswordTransformationMethod());
        inputBox2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(dialogLayout);
        // The OK listener gets both input fields, the handler, this client, the host and the
        // realm, so it can read what was typed and answer the request.
        builder.setPositiveButton(android.R.string.ok, new HttpAuthClickListener(inputBox1, inputBox2, handler, this, host, realm));
        builder.setNegativeButton(android.R.string.cancel, new ConfirmActionListener(handler));
        // Back or cancel rejects the auth request, so the handler always receives an answer from
        // the dialog.
        builder.setOnCancelListener(d -> handler.cancel());
        final Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        errorResponse.getStatusCode();
        request.isForMainFrame();
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        if (webView.isInternalUrl(webView.getUrl())) {
            return;
        }
        // With no SslError there is nothing to describe, so the method returns without showing a
        // dialog.
        if (error == null) return;

        // Each flag set on the error adds its message. For example, an expired and untrusted
        // certificate adds two entries, and the dialog lists both.
        final ArrayList<Integer> errorCodeList = new ArrayList<>(1);
        StringBuilder stringBuilder = new StringBuilder();
        if (error.hasError(SslError.SSL_DATE_INVALID)) {
            errorCodeList.add(R.string.dialog_msg_ssl_certificate_date_invalid);
        }
        if (error.hasError(SslError.SSL_EXPIRED)) {
            errorCodeList.add(R.string.dialog_msg_ssl_certificate_expired);
        }
        if (error.hasError(SslError.SSL_IDMISMATCH)) {
            errorCodeList.add(R.string.dialog_msg_ssl_certificate_domain_mismatch);
        }
        if (error.hasError(SslError.SSL_NOTYETVALID)) {
            errorCodeList.add(R.string.dialog_msg_ssl_certificate_not_yet_valid);
        }
        if (error.hasError(SslError.SSL_UNTRUSTED)) {
            errorCodeList.add(R.string.dialog_msg_ssl_certificate_untrusted);
        }
        if (error.hasError(SslError.SSL_INVALID)) {
            errorCodeList.add(R.string.dialog_msg_ssl_certificate_invalid);
        }
        // Each line is written as " - message" followed by a newline, so the list reads as bullets
        // inside the format string.
        for (int errorCode : errorCodeList) {
            stringBuilder.append(" - ").append(context.getString(errorCode)).append('\n');
        }
        // The bullet list fills the placeholder in the insecure-connection message.
        String errorDescription = context.getString(R.string.dialog_msg_ssl_insecure_connection, stringBuilder.toString());

        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
        builder.setTitle(R.string.dialog_title_ssl_warning);
        builder.setMessage(errorDescription);
        // Codes 0 and 1 tell the shared listener whether OK or Cancel was pressed.
        builder.setPositiveButton(android.R.string.ok, new SslErrorClickListener(handler, 0));
        builder.setNegativeButton(android.R.string.cancel, new SslErrorClickListener(handler, 1));
        builder.setOnCancelListener(d -> {
            if (handler != null) handler.cancel();
        });
        final Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // With the SSL-warning setting off, the connection is cancelled without asking; the
        // setting defaults to on.
        if (PrefsKt.getPrefs().getBoolean(PrefsKt.appContext.getString(R.string.sp_ssl_error), true)) {
            dialog.show();
        } else {
            if (handler != null) handler.cancel();
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return super.onRenderProcessGone(view, detail);
    }

    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        super.onSafeBrowsingHit(view, request, threatType, callback);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The try block covers the asset and file streams opened below; any IOException from them
        // is rethrown unchecked by the catch at the end.
        try {
            // A null request goes straight to the default behaviour, so none of the filtering,
            // recording or caching below runs.
            if (request == null) {
                return super.shouldInterceptRequest(view, request);
            }
            String url = request.getUrl().toString();
            AdBlocker adBlocker = AdBlocker.INSTANCE;
            Uri uri = Uri.parse(url);
            File file = null;

            // 去广告
            if (!CollectionsKt.contains(AdBlocker.pendingRules, uri == null ? null : uri.getHost())) {
                // The ad filter is skipped while adBlocked is set or the setting is off. The whole
                // blocking block is skipped for hosts listed in AdBlocker.pendingRules.
                if (PrefsKt.getPrefs().getBoolean(PrefsKt.appContext.getString(R.string.sp_ad_block), true)
                        && !adBlocked && adBlocker.isAd(url)) {
                    PrefsKt.put("ad_num", PrefsKt.getPrefs().getInt("ad_num", 0) + 1); //500b(0.5kb)左右/次 1048576b=1MB
                    PrefsKt.put("ad_size", PrefsKt.getPrefs().getLong("ad_size", 0L) + 500L);
                    // Blocked URLs are recorded with code 6 only while the list holds fewer than
                    // 100 entries, so heavy blocking does not grow the list without limit.
                    if (webView.getWebResourceList().size() < 100)
                        webView.getWebResourceList().put(url, 6);
                    // An empty response ends the request without any network traffic.
                    return adBlocker.createEmptyResponse();
                }

                // The cross-site filter defaults to off and, like the ad filter, is bypassed while
                // adBlocked is set.
                if (PrefsKt.getPrefs().getBoolean("sp_block_3domain", false) && !adBlocked) {
                    //与上一页面域名不符的请求全部拦截
                    // The site is the host's last two labels (cdn.example.com -> example.com), so
                    // the page's own subdomains are not third parties.
                    String lastDomain = null, URLDomain = null;
                    // If either host cannot be read or reduces to an empty site, the filter lets
                    // the request through.
                    final String lastHost = CacheCleaner.getHost(lastUrl);
                    if (lastHost != null) {
                        lastDomain = siteOf(lastHost);
                    }
                    final String URLHost = CacheCleaner.getHost(url);
                    if (URLHost != null) {
                        URLDomain = siteOf(URLHost);
                    }
                    // The request passes when its site contains the page's site as a
                    // case-sensitive substring. For example, page example.com and request
                    // img.example.com both reduce to example.com and pass, while a request to
                    // tracker.net is blocked.
                    if (!(lastDomain == null || lastDomain.length() == 0)
                            && !(URLDomain == null || URLDomain.length() == 0)
                            && !StringsKt.contains(URLDomain, lastDomain, false)) {
                        if (webView.getWebResourceList().size() < 100)
                            webView.getWebResourceList().put(url, 6);
                        return adBlocker.createEmptyResponse();
                    }
                }
            }

            // The Accept header stands in for a content type when classifying resources; with no
            // Accept header the resource is not recorded at all.
            String contentType = request.getRequestHeaders().get("Accept");

            // 按类型记录页面资源
            resources:
            {
                // Labelled block: each branch below records one type code and leaves through
                // break, or returns a cached response.
                if (request.getUrl() != null && request.getUrl().getScheme() != null) {
                    String scheme = request.getUrl().getScheme();
                    String lowerCase;
                    if (scheme == null) {
                        lowerCase = null;
                    } else {
                        lowerCase = scheme.toLowerCase(Locale.ROOT);
                    }
                    // Only http, https and blob requests are recorded, and only while the list
                    // holds fewer than 300 entries.
                    if (lowerCase != null
                            && (lowerCase.equals("http") || lowerCase.equals("https") || lowerCase.equals("blob"))
                            && webView.getWebResourceList().size() < 300 && contentType != null) {
                        if (!StringsKt.contains(contentType, "octet-stream", false)
                                && !StringsKt.contains(contentType, "video", false)
                                && !StringsKt.contains(contentType, "m3u8", false)) {
                            StringsKt.contains(contentType, "application/vnd.apple.mpegurl", false);
                        }
                        //抓取可能存在的音频
                        if (!StringsKt.contains(contentType, "audio/", false)) {
                            // Type codes in this block are 0 audio, 1 video, 2 image, 3 script, 4
                            // stylesheet and 5 other, and the code is picked by the first test
                            // that matches. An Accept header containing "audio/", or a URL ending
                            // in an audio extension such as ".mp3" or ".ogg?x=1", lands in code 0
                            // below.
                            Pattern audioPattern = Pattern.compile("(?i).*[.](mp3|m4a|aac|flac|mid|wav|wma|ogg|ape|acc|tta)([?].*|$)");
                            // The extension may be followed by a query, so "song.MP3?t=5" also
                            // matches, because the pattern ignores case.
                            if (!audioPattern.matcher(url).matches()) {
                                if (!StringsKt.contains(contentType, "video/", false)) {
                                    // Video is detected when Accept contains "video/" or the URL
                                    // has a video extension; such requests skip the image, script
                                    // and stylesheet checks and jump to the video section below.
                                    Pattern videoPattern = Pattern.compile("(?i).*[.](mp4|rmvb|rm|avi|flv|3gp|mpeg|mpg|ts|mkv|mov|m3u8)([?].*|$)");
                                    if (!videoPattern.matcher(url).matches()) {
                                        if (!StringsKt.contains(contentType, "image/", false)) {
                                            // An image Accept header or an image extension falls
                                            // out of this if and is recorded as code 2 after the
                                            // block.
                                            Pattern imagePattern = Pattern.compile("(?i).*[.](jpg|jpeg|png|bmp|webp|gif|fav|ico|tga|mif|miff|psd|svg)([?].*|$)");
                                            if (!imagePattern.matcher(url).matches()) {
                                                // 抓取js文件
                                                if (!StringsKt.contains(contentType, "text/javascript", false)
                                                        && !StringsKt.contains(url, ".js", false)) {
                                                    // 抓取css文件
                                                    if (!StringsKt.contains(contentType, "text/css", false)
                                                            && !StringsKt.contains(url, ".css", false)) {
                                                        // Range requests, such as those for partial media
                                                        // content, are not recorded here; the URL is handed
                                                        // to a ScrollToPathRunnable on the view's thread.
                                                        if (request.getRequestHeaders().get("Range") != null) {
                                                            if (view == null) break resources;
                                                            view.post(new ScrollToPathRunnable(this, url));
                                                            break resources;
                                                        }
                                                        // The injected font URL is excluded so the page's
                                                        // own font request is not listed as a resource.
                                                        if (!StringsKt.contains(url, "**injection**/font.ttf", false)) {
                                                            webView.getWebResourceList().put(url, 5);
                                                        }
                                                        break resources;
                                                    }
                                                    // A "text/css" Accept header or ".css" anywhere in
                                                    // the URL gives code 4.
                                                    webView.getWebResourceList().put(url, 4);
                                                    break resources;
                                                }
                                                // A "text/javascript" Accept header or ".js"
                                                // anywhere in the URL gives code 3; this check comes
                                                // before the stylesheet test, so a URL containing
                                                // both ".js" and ".css" is recorded as a script.
                                                webView.getWebResourceList().put(url, 3);
                                                break resources;
                                            }
                                        }

                                        // Reached only for images, because the script, stylesheet
                                        // and other branches leave the block before this line.
                                        webView.getWebResourceList().put(url, 2);

                                        // 超级缓存
                                        if (PrefsKt.getPrefs().getBoolean("sp_super_cache", false)) {
                                            // Glide is asked only for its disk cache, and get()
                                            // blocks this request thread until Glide answers; when
                                            // the image is not cached the exception is swallowed
                                            // and the request loads normally.
                                            try {
                                                com.bumptech.glide.RequestManager requestManager = Glide.with(context);
                                                Objects.requireNonNull(requestManager);
                                                // downloadOnly returns the cached file itself, which
                                                // is then streamed back to the page.
                                                file = requestManager.downloadOnly().load(url)
                                                        .apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get();
                                            } catch (Exception e) {
                                                // 未缓存时按正常请求处理
                                            }
                                            // A cached image is served as "image/png" whatever its
                                            // real format.
                                            if (file != null && file.exists())
                                                return new WebResourceResponse("image/png", "utf-8", new FileInputStream(file));
                                        }
                                        break resources;
                                    }
                                }

                                // ts视频片段不做抓取
                                if (!StringsKt.contains(url, ".ts", false)) {
                                    // URLs containing ".ts" are still recorded as video, but they
                                    // do not replace the current video URL or trigger the
                                    // detection task.
                                    webView.setCurrentVideoUrl(url);
                                    // 视频资源探测
                                    if (PrefsKt.isVideoDetectEnabled()) {
                                        webView.post(new DialogTask(this, 0));
                                    }
                                }
                                // Video requests are recorded with code 1, including ".ts"
                                // segments.
                                webView.getWebResourceList().put(url, 1);

                                // 超级缓存
                                if (PrefsKt.getPrefs().getBoolean("sp_super_cache", false)) {
                                    // With the super-cache setting on, the proxy cache server is
                                    // required, and requireNonNull fails fast if the app has none.
                                    HttpProxyCacheServer pluginService = BrowserApp.Companion.getCacheService();
                                    Objects.requireNonNull(pluginService);
                                    if (pluginService.isCached(url)) {
                                        // The local copy is looked up in the app cache directory
                                        // under the MD5 of the URL; if that file is missing, the
                                        // request proceeds normally even though the proxy reports
                                        // it cached.
                                        File superCache = new File(context.getCacheDir(), AppUtils.md5(url));
                                        if (superCache.exists()) return new WebResourceResponse("video/mp4", "utf-8", new FileInputStream(superCache));
                                    }
                                }
                            } else {
                                // URLs with an audio extension are recorded with code 0.
                                webView.getWebResourceList().put(url, 0);
                            }
                        } else {
                            // An Accept header containing "audio/" is also recorded with code 0,
                            // without checking the URL.
                            webView.getWebResourceList().put(url, 0);
                        }
                    }
                }
            }

            // 谷歌翻译资源本地化
            switch (url) {
                // Known translation widget files are served from the app's "tfy" assets, so the
                // widget loads without fetching them; each case needs an exact URL match, query
                // string included.
                case "https://www.gstatic.com/images/branding/product/2x/translate_24dp.png":
                    return new WebResourceResponse("image/png", "utf-8", context.getAssets().open("tfy/translate_24dp.png"));
                case "https://translate.google.cn/translate_a/element.js?cb=googleTranslateElementInit":
                    return new WebResourceResponse("application/javascript", "utf-8", context.getAssets().open("tfy/element.js"));
                case "https://translate.googleapis.com/translate_static/img/loading.gif":
                    return new WebResourceResponse("image/gif", "utf-8", context.getAssets().open("tfy/loading.gif"));
                case "https://translate.googleapis.com/translate_static/img/te_bk.gif":
                    return new WebResourceResponse("image/gif", "utf-8", context.getAssets().open("tfy/te_bk.gif"));
                case "https://translate.googleapis.com/translate_static/js/element/main_zh-CN.js":
                    return new WebResourceResponse("application/javascript", "utf-8", context.getAssets().open("tfy/main_zh-CN.js"));
                case "https://www.gstatic.com/images/branding/googlelogo/1x/googlelogo_color_68x28dp.png":
                    return new WebResourceResponse("image/png", "utf-8", context.getAssets().open("tfy/googlelogo_color_68x28dp.png"));
                case "https://translate.googleapis.com/translate_static/img/te_ctrl3.gif":
                    return new WebResourceResponse("image/gif", "utf-8", context.getAssets().open("tfy/te_ctrl3.gif"));
                case "https://translate.googleapis.com/element/TE_20190506_00/e/js/element/element_main.js":
                    // This one script is fetched from a fixed remote address instead of assets; if
                    // that fetch fails, the request falls back to normal loading.
                    try {
                        return new WebResourceResponse("application/javascript", "utf-8", new URL("https://static.example/app/assets/element_main.js").openStream());
                    } catch (IOException e) {
                        return super.shouldInterceptRequest(view, request);
                    }
                case "https://www.google.com/images/cleardot.gif":
                    return new WebResourceResponse("image/gif", "utf-8", context.getAssets().open("tfy/cleardot.gif"));
                default:
                    break;
            }

            // 注入字体
            if (PrefsKt.getFontPath().length() > 0 && PrefsKt.getPrefs().getBoolean("sp_font_style_apply_web", true)
                    && StringsKt.contains(url, "**injection**/font.ttf", false)) {
                // The page's request for the injected font path is answered with the user's chosen
                // font file, but only when a font path is set and the apply-to-web setting is on
                // (default on).
                try {
                    File fontFile = new File(PrefsKt.getFontPath());
                    if (fontFile.exists() && fontFile.isFile())
                        return new WebResourceResponse("application/x-font-ttf", "UTF8", new FileInputStream(fontFile));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Returning the default result lets WebView load the request itself.
            return super.shouldInterceptRequest(view, request);
        } catch (IOException e) {
            // sneakyThrow lets a checked IOException escape a method that cannot declare it; the
            // throw keyword here only satisfies the compiler, since sneakyThrow does not return.
            throw sneakyThrow(e);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @SuppressWarnings({"deprecation", "RedundantSuppression"})
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The URL is read first because every branch below depends on it.
        String url = request.getUrl().toString();

        // 是否命中广告例外规则
        boolean isException;
        // The cache is keyed by the full URL, so the exception result is computed once for each
        // distinct address and reused on later navigations.
        HashMap<String, Boolean> hostCache = AdBlocker.hostCache;
        if (hostCache.containsKey(url)) {
            final Boolean val = hostCache.get(url);
            Objects.requireNonNull(val);
            isException = val;
        } else {
            try {
                final HashSet exceptionRules = AdBlocker.exceptionRules;
                // An exception matches any of four rule forms: "||host^", "||host", "|" followed
                // by the full URL, or the bare host. A URL with no host is checked using the text
                // "null".
                isException = exceptionRules.contains("||" + Uri.parse(url).getHost() + "^")
                        || exceptionRules.contains("||" + Uri.parse(url).getHost())
                        || exceptionRules.contains("|" + url)
                        || exceptionRules.contains(String.valueOf(Uri.parse(url).getHost()));
            } catch (Exception ignore) {
                isException = false;
            }
            // Failed parses are cached as false too, so a URL is not parsed again on later
            // navigations.
            AdBlocker.hostCache.put(url, isException);
        }

        // 脚本编辑页
        Pattern scriptPattern = Pattern.compile("^https://greasyfork.org/scripts/[0-9]*?-.*?/code/.*?\\.user\\.js$");
        // Userscript source URLs from the two matched sites open the script editor with a new
        // script set for every domain, instead of loading the page.
        if (scriptPattern.matcher(url).matches() || Pattern.compile("^https://userscripts-mirror.org/scripts/source/[0-9]*?\\.user\\.js$").matcher(url).matches()) {
            // The page title becomes the script name and "*" its domain, so once saved the script
            // runs on every host.
            Script script = new Script(view.getTitle(), "*", url, true);
            BrowserController browserController = webView.getBrowserController();
            if (browserController != null) {
                browserController.showFragment(new ScriptListFragment.ScriptEditFragment(false, script, true));
            }
            // The load is cancelled even when no controller is there to show the editor.
            return true;
        }

        if (!StringsKt.startsWith(url, "http://", true) && !StringsKt.startsWith(url, "https://", true)) {
            boolean handled = false;
            // Internal URLs and the open-in-app setting (default on) decide whether an external
            // app is offered.
            if (!webView.isInternalUrl(url)
                    && PrefsKt.getPrefs().getBoolean(PrefsKt.appContext.getString(R.string.sp_intent_app), true)) {
                try {
                    Intent intent;
                    if (StringsKt.startsWith(url, "intent://", true)) {
                        // The parsed intent is limited to browsable targets by adding the
                        // browsable category and clearing any explicit component and selector, so
                        // a page cannot name a specific component to launch.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // 只允许网页启动可浏览的外部组件
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                    } else if (StringsKt.startsWith(url, "mailto:", true)) {
                        MailTo mailTo = MailTo.parse(url);
                        // A mailto link becomes a send intent carrying the recipient, body,
                        // subject and cc fields, with the message/rfc822 type.
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                        intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                        intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                        intent.setType("message/rfc822");
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    // setFlags replaces any flags the parsed intent carried with exactly these
                    // two.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The original URL goes along as the "referer" extra.
                    intent.putExtra("referer", url);
                    // Nothing is shown when no activity can handle the intent, but the URL is
                    // still reported as handled below.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        String titleIcon;
                        try {
                            // The target app's label is shown in the prompt; if it cannot be read,
                            // the untitled string is used instead.
                            titleIcon = (String) context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(intent.resolveActivity(context.getPackageManager()).getPackageName(), 0));
                        } catch (Exception e) {
                            titleIcon = context.getString(R.string.untitled);
                        }
                        String toast = context.getString(R.string.toast_whether_to_start) + ' ' + titleIcon;
                        BrowserController browserController = webView.getBrowserController();
                        View anchor = browserController == null ? null : browserController.getContentView();
                        // The snackbar needs the controller's content view as its anchor; without
                        // a controller this throws, the exception is caught below, and the URL is
                        // left unhandled.
                        Objects.requireNonNull(anchor);
                        Snackbar snackbar = Snackbar.make(anchor, toast, Snackbar.LENGTH_LONG);
                        snackbar.setAction(android.R.string.ok, new ActionClickListener(context, intent));

                        // 长按提示文字
                        TextView snackTextView = ((Snackbar.SnackbarLayout) snackbar.getView()).findViewById(R.id.snackbar_text);
                        if (snackTextView != null)
                            snackTextView.setOnLongClickListener(new UrlLongClickListener(context, url));
                        snackbar.show();
                    }
                    // Reached whenever building the intent did not throw, so WebView does not try
                    // to load the scheme itself.
                    handled = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only a URL that was not handled updates adBlocked, because only then does WebView go
            // on to load it.
            if (!handled) adBlocked = isException;
            return handled;
        }

        // 非点击触发的跳转在当前页加载，否则在新标签页打开
        if (!request.hasGesture() || request.isRedirect() || view.getHitTestResult().getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
            // Loads with no user gesture, redirects, and taps on an unknown hit-test target stay
            // in this view. For example, a script-driven location change stays here, while a tap
            // on a link opens a new tab below.
            adBlocked = isException;
            lastUrl = url;
            return false;
        }
        // The current view stops loading so it stays on its page while the new tab takes the URL.
        view.stopLoading();
        // The new tab gets the same manager, and it starts loading before the manager adds it.
        CustomWebView newWebView = new CustomWebView(webView.getManager());
        newWebView.loadUrl(url);
        webView.getManager().addTab(newWebView);
        return true;
    }

    /**
     * The host's last two labels; a host of one or two labels is its own site.
     */
    private static String siteOf(String host) {
        // For "cdn.example.com", last is 11 and cut is 3, giving "example.com". For "localhost",
        // last is -1 and cut is -1, so the whole host is kept.
        int last = host.lastIndexOf('.');
        // A leading dot (last == 0) is treated like no dot at all, so ".com" is returned
        // unchanged.
        int cut = last <= 0 ? -1 : host.lastIndexOf('.', last - 1);
        return host.substring(cut + 1);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
