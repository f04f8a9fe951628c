/*
 * Runnable for three page results, chosen by the constructor. The two PageScriptBridge forms pass
 * either a reader view or a title change to the bridge's browser controller. The
 * WebViewManagerView form turns a script result listing image urls into a photo grid on the
 * BrowserFragment, or shows a toast when there is nothing usable. When no controller is attached,
 * the first two forms do nothing.
 */
package app.browser;

import android.content.Context;

import app.model.ImageLink;
import app.ui.BrowserFragment;
import app.ui.PhotoGridFragment;
import app.ui.ReaderFragment;
import app.ui.WebViewManagerView;
import app.util.ToastUtils;

import java.util.HashSet;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dalvolor.b2.R;

public final class PageTask implements Runnable {
    public final int type;

    public final String text;
    public final Object owner;
    public final Object payload;

    public PageTask(PageScriptBridge owner, String text, Ref.ObjectRef payload) {
        this.type = 0;
        this.owner = owner;
        this.text = text;
        this.payload = payload;
    }

    public PageTask(PageScriptBridge owner, String text, String payload) {
        this.type = 1;
        this.owner = owner;
        this.text = text;
        this.payload = payload;
    }

    public PageTask(String text, WebViewManagerView owner, BrowserFragment payload) {
        this.type = 2;
        this.text = text;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                final PageScriptBridge owner = (PageScriptBridge) this.owner;
                String title = this.text;
                final Ref.ObjectRef text = (Ref.ObjectRef) this.payload;
                BrowserController webViewController2 = owner.webView.getBrowserController();
                if (webViewController2 != null) {
                    // The ObjectRef's element is read when the task runs, so a value set after
                    // construction is the one shown.
                    webViewController2.showFragment(ReaderFragment.newInstance(title, (String) text.element));
                    return;
                }
                return;
            case 1:
                final PageScriptBridge owner2 = (PageScriptBridge) this.owner;
                String title2 = this.text;
                // In this form payload holds the url, which is passed with the title to
                // onPageTitleChanged.
                String url = (String) this.payload;
                BrowserController webViewController3 = owner2.webView.getBrowserController();
                if (webViewController3 != null) {
                    webViewController3.onPageTitleChanged(true, title2, url);
                    return;
                }
                return;
            default:
                String result = this.text;
                final WebViewManagerView myWebView = (WebViewManagerView) this.owner;
                final BrowserFragment fragment = (BrowserFragment) this.payload;
                // Every double quote is removed, including any inside a url.
                String urls = StringsKt.replace(result, "\"", "", false);
                // A page still loading, with progress below 100, is treated like an empty result
                // and only gets the toast.
                if ((urls.length() == 0) || myWebView.getCurrent().getProgress() < 100) {
                    Context context = fragment.requireContext();
                    String string = fragment.getString(R.string.toast_no_pictures_on_this_page);
                    ToastUtils.showToast(context, string);
                    return;
                }
                // Collapse repeated separators and cut off after the last separator
                String nativePattern = "·,+";
                Pattern pattern = Pattern.compile(nativePattern);
                Matcher nativeMatcher = pattern.matcher(urls);
                String replace2 = nativeMatcher.replaceAll("·");
                int lastIndex = StringsKt.lastIndexOf(replace2, "·", StringsKt.getLastIndex(replace2), false);
                int startIndex = 0;
                // A result without a separator is one url and is kept whole.
                int endIndex = lastIndex < 0 ? replace2.length() : lastIndex;
                replace2 = replace2.substring(startIndex, endIndex);

                // A HashSet has no defined iteration order, so the grid order need not follow the
                // page order.
                HashSet set = new HashSet();
                // Each run of characters other than the separator becomes one ImageLink, with 0 as
                // its first argument.
                Matcher matcher = Pattern.compile("[^·]+").matcher(replace2);
                while (matcher.find()) {
                    String group = matcher.group();
                    set.add(new ImageLink(0, group));
                }
                fragment.showFragment(new PhotoGridFragment(CollectionsKt.toList(set)));
                return;
        }
    }
}
