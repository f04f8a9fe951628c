/*
 * Ad blocking for the browser pages: it holds the filter rules in static sets, answers per-url
 * block checks from a cache, removes page elements named by hide rules through injected
 * JavaScript, and adds or removes user rules in both the database and the blocked set. reload
 * empties the sets and starts AdBlocker$reload$1 in the background to refill them. Until that task
 * finishes, checks see partial or empty sets. Every method works on the same static state, so the
 * single INSTANCE and any other instance behave alike.
 */
package app.browser;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bookmark.dao.RuleDao;
import app.bookmark.model.FilterRule;
import app.download.PrefsKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;

public final class AdBlocker {
    /**
     * Set only by the reload task, as the sum of three set sizes. addBlockedDomain and
     * removeBlockedDomain leave it unchanged.
     */
    public static int blockedCount;
    public static final AdBlocker INSTANCE = new AdBlocker();
    /**
     * Staging set for every raw line loaded by the reload task. Lookups never read it.
     */
    public static final HashSet<String> domainRules;
    /**
     * Entries isBlocked looks up by exact string, such as "||ads.example^" or a bare host.
     */
    public static final HashSet<String> blockedDomains;
    /**
     * Exception lines, stored with their leading "@@" removed.
     */
    public static final HashSet<String> exceptionRules;
    /**
     * Whole "host##selectors" lines. Every entry contains "##", because the reload task files only
     * such lines here.
     */
    public static final HashSet<String> hideRules;
    public static final HashSet<String> pendingRules;
    public static final HashMap<String, Boolean> hostCache;
    /**
     * Keyed by the full url string. It holds false results as well as true ones.
     */
    public static final HashMap<String, Boolean> matchCache;

    static {
        Pattern.compile("^([^/*|@\"!]*?)#([@?$])?#(.+)$");
        domainRules = new HashSet<>();
        blockedDomains = new HashSet<>();
        exceptionRules = new HashSet<>();
        hideRules = new HashSet<>();
        pendingRules = new HashSet<>();
        hostCache = new HashMap<>();
        matchCache = new HashMap<>();
    }

    public final void hideElements(WebView webView, String str) {
        // The ad-block preference defaults to true when it is unset. A null or empty url does
        // nothing.
        if (!PrefsKt.getPrefs().getBoolean(PrefsKt.app.getString(R.string.sp_ad_block), true) || (str == null || str.length() == 0)) {
            return;
        }
        try {
            Iterator<String> it = hideRules.iterator();
            while (it.hasNext()) {
                String next = it.next();
                // Each rule is split on every "##", keeping empty pieces. "##.ad" gives ["",
                // ".ad"] and "a##b##c" gives ["a", "b", "c"], of which only the first two are
                // used.
                Pattern hidePattern = Pattern.compile("##");
                Matcher matcher = hidePattern.matcher(next);
                List parts;
                if (!matcher.find()) {
                    parts = CollectionsKt.listOf(next.toString());
                } else {
                    ArrayList found = new ArrayList<>(10);
                    int start = 0;
                    do {
                        found.add(next.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    // The text after the last separator is always added, so a rule with one "##"
                    // yields exactly two parts.
                    found.add(next.subSequence(start, next.length()).toString());
                    parts = found;
                }
                // The url is parsed again for each rule; a null host skips the rule. The page host
                // must contain the rule's host, so a rule hits subdomains and "##sel" hits all.
                String host = Uri.parse(str).getHost();
                if (host != null && StringsKt.contains(host, (CharSequence) parts.get(0), false)) {
                    String str2 = (String) parts.get(1);
                    // "div.ad,#banner" becomes two scripts, one per selector. querySelector finds
                    // only the first matching element, so each script removes at most one element.
                    if (StringsKt.contains(str2, ",", false)) {
                        Pattern commaPattern = Pattern.compile(",");
                        Matcher matcher2 = commaPattern.matcher(str2);
                        Iterable selectors;
                        if (!matcher2.find()) {
                            selectors = CollectionsKt.listOf(str2.toString());
                        } else {
                            ArrayList found = new ArrayList<>(10);
                            int start = 0;
                            do {
                                found.add(str2.subSequence(start, matcher2.start()).toString());
                                start = matcher2.end();
                            } while (matcher2.find());
                            found.add(str2.subSequence(start, str2.length()).toString());
                            selectors = found;
                        }
                        for (String str3 : (Iterable<String>) selectors) {
                            if (webView != null) {
                                webView.evaluateJavascript("javascript:document.querySelector('" + escapeJs(str3) + "').remove();", null);
                            }
                        }
                    } else if (webView != null) {
                        webView.evaluateJavascript("javascript:document.querySelector('" + escapeJs((String) parts.get(1)) + "').remove();", null);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops the loop, so later hide rules are not applied to this page. The
            // exception message is shown in a dialog when the WebView has a context.
            if (webView != null) {
                Context context = webView.getContext();
                if (context != null) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
                    builder.setMessage(e.getMessage());
                    builder.show();
                }
            }
        }
    }

    /** Escapes a selector for use inside a single-quoted JavaScript string. */
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added before a quote
        // is not doubled again. For example, a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Results are cached per url, false included; reload clears this cache, so urls checked before
     * the rules were loaded are checked again.
     */
    public final boolean isBlocked(String str) {
        HashMap<String, Boolean> cache = matchCache;
        boolean z;
        if (!cache.containsKey(str)) {
            z = false;
            try {
                HashSet hashSet = blockedDomains;
                if (hashSet.contains("||" + Uri.parse(str).getHost() + "^")
                        || hashSet.contains("||" + Uri.parse(str).getHost())
                        || hashSet.contains("|" + str)
                        || CollectionsKt.contains(hashSet, Uri.parse(str).getHost())) {
                    z = true;
                }
            } catch (Exception ignored) {
            }
            matchCache.put(str, z);
        } else {
            Boolean cached = cache.get(str);
            z = cached;
        }
        return z;
    }

    /**
     * The page client's name for isBlocked.
     */
    public final boolean isAd(String url) {
        return isBlocked(url);
    }

    /**
     * The page client's name for emptyResponse.
     */
    public final WebResourceResponse createEmptyResponse() {
        return emptyResponse();
    }

    public final boolean addBlockedDomain(String domain) {
        RuleDao ruleDao = AppDatabase.getInstance().getRuleDao();
        // The database decides: if a row with this url already exists, nothing changes and false
        // is returned. Otherwise the row is stored as checked, so the next reload loads it again.
        // The return value is that of the set add, which is false if a subscription file had
        // already supplied the same line. matchCache is left as it is, so a url checked before
        // keeps its old answer until the next reload.
        if (ruleDao.findByUrl(domain) == null) {
            ruleDao.insert(new FilterRule(domain, true));
            return blockedDomains.add(domain);
        }
        return false;
    }

    public final WebResourceResponse emptyResponse() {
        byte[] bytes = "".getBytes(Charsets.UTF_8);
        // A zero-length text/plain body that a request can be answered with instead of loading the
        // resource.
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(bytes));
    }

    public final boolean removeBlockedDomain(String domain) {
        RuleDao ruleDao = AppDatabase.getInstance().getRuleDao();
        FilterRule findRule = ruleDao.findByUrl(domain);
        if (findRule != null) {
            ruleDao.delete(findRule);
        }
        // The database row is deleted if one exists. The result only reports whether the entry was
        // in the set. An entry that came from a subscription file returns on the next reload,
        // because the file is read again.
        return blockedDomains.remove(domain);
    }

    public final void reload(Context context) {
        // The sets are emptied before the fill task starts, so lookups in between see no rules;
        // pendingRules is kept, and the fill task clears both caches when the rules are in.
        domainRules.clear();
        blockedDomains.clear();
        exceptionRules.clear();
        hideRules.clear();
        // GlobalScope ties the load to no screen or lifecycle. This method returns before any rule
        // is loaded.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new AdBlocker$reload$1(context, null));
    }
}
