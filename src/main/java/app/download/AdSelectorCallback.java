package app.download;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONTokener;

import app.bookmark.dao.RuleDao;
import app.bookmark.model.FilterRule;
import app.browser.AdBlocker;
import org.dalvolor.b2.database.AppDatabase;

/**
 * Receives the CSS selector of the element the user marked in ad-mark mode (the page script's
 * result: a JSON string such as "\"#banner\"", or "null" when nothing was marked).
 * <ul>
 * <li>(webView): the mark is final: an element-hiding rule "host##selector" is stored for the
 * page's host (user filter rules), added to the running ad blocker, and the element is hidden;</li>
 * <li>(hide, webView): a preview toggle: the element is hidden when hide is set, shown again
 * otherwise; nothing is stored.</li>
 * </ul>
 */
public final class AdSelectorCallback implements ValueCallback<String> {
    private final boolean store;
    private final boolean hide;
    public final WebView webView;

    public AdSelectorCallback(WebView webView) {
        this.store = true;
        this.hide = true;
        this.webView = webView;
    }

    public AdSelectorCallback(boolean hide, WebView webView) {
        this.store = false;
        this.hide = hide;
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(String value) {
        String selector = parseSelector(value);
        if (selector == null || selector.isEmpty()) {
            return;
        }
        if (store) {
            String url = webView.getUrl();
            String host = url == null ? null : Uri.parse(url).getHost();
            if (host != null) {
                String rule = host + "##" + selector;
                RuleDao dao = AppDatabase.getInstance().getRuleDao();
                if (dao.findByUrl(rule) == null) {
                    dao.insert(new FilterRule(rule, true));
                }
                AdBlocker.hideRules.add(rule);
            }
        }
        webView.evaluateJavascript("(function(){try{var l=document.querySelectorAll('"
                + CacheCleaner.escapeJs(selector) + "');for(var i=0;i<l.length;i++){l[i].style.display='"
                + (hide ? "none" : "") + "';}}catch(e){}})();", null);
    }

    /** The string inside the JSON result; null for null, a non-string or unreadable result. */
    static String parseSelector(String value) {
        if (value == null) {
            return null;
        }
        try {
            Object parsed = new JSONTokener(value).nextValue();
            return parsed instanceof String ? ((String) parsed).trim() : null;
        } catch (JSONException e) {
            return null;
        }
    }
}
