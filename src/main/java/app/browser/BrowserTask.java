/*
 * Runs one queued page-script request, choosing the work by the action code fixed at construction
 * and using the owning PageScriptBridge's context and web view. Codes 0 to 6 send a playback-time
 * broadcast, open an editable source dialog, update the title, show a read-only source page, toast
 * text, pass an on/off flag to the controller, or start a download. Any other code shows a
 * translation popup and starts a background translation. Each instance carries one string payload
 * whose meaning depends on the code.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import app.browser.ui.CustomWebView;
import app.browser.ui.TranslateTask;
import app.download.DownloadHelper;
import app.download.PrefsKt;
import app.download.BitmapUtils;
import app.math.MathUtils;
import app.ui.WebViewManagerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;

import org.dalvolor.b2.R;

public final class BrowserTask implements Runnable {
    /**
     * Values outside 0–6 all fall to the translation branch in run().
     */
    public final int action;
    public final PageScriptBridge owner;
    /**
     * Payload read by run(): seconds, HTML, a title, toast text, a flag, a download URL or text to
     * translate, depending on action.
     */
    public final String value;

    public BrowserTask(PageScriptBridge owner, String value, int action) {
        this.action = action;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        int i = 1;
        switch (this.action) {
            case 0: {
                PageScriptBridge owner = this.owner;
                String value = this.value;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(value, "$value");
                Context context = owner.context;
                // The value is read as seconds and scaled to milliseconds, e.g. "2.5" gives 2500.0
                // before MathUtils.toInt converts it; a non-numeric string makes parseDouble throw
                // NumberFormatException.
                Integer integer = MathUtils.toInt(Double.parseDouble(value) * 1e3);
                Intrinsics.checkNotNullParameter(context, "context");
                // Local receivers registered for the "timer_receiver" action read the position
                // from the "currentTime" extra.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("timer_receiver").putExtra("currentTime", integer));
                return;
            }
            case 1: {
                PageScriptBridge owner = this.owner;
                String str = this.value;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(str, "$html");
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner.context, 0);
                builder.setTitle("Edit Source");
                EditText input = new EditText(owner.context);
                // Colour 0 is fully transparent, so the field draws no background of its own
                // inside the dialog.
                input.setBackgroundColor(0);
                input.setText(str);
                builder.setView(input);
                // The OK handler gets the field itself rather than its text, so it sees whatever
                // the user typed before pressing.
                builder.setPositiveButton(android.R.string.ok, new DialogActionListener(owner, input));
                builder.show();
                return;
            }
            case 2: {
                PageScriptBridge owner = this.owner;
                String title = this.value;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                BrowserController controller = owner.webView.getBrowserController();
                // With no controller attached, the title is dropped.
                if (controller != null) {
                    controller.showTitle(title);
                    return;
                }
                return;
            }
            case 3: {
                PageScriptBridge owner = this.owner;
                String str = this.value;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(str, "$html");
                WebViewManagerView manager = owner.webView.getManager();
                // A new web view is made current before loading, so the source page replaces what
                // the manager shows instead of overwriting the page that sent the HTML.
                CustomWebView webView = new CustomWebView(owner.webView.getManager());
                manager.setCurrentView(webView);
                // htmlEncode escapes the markup so it displays as literal text inside pre, where
                // pre-line with break-word wraps long lines; "view:source2" becomes the page's
                // base URL.
                webView.loadDataWithBaseURL("view:source2", "<meta charset=\"utf-8\"><style type=\"text/css\">body{font-size:16px;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"><title>\u7f51\u9875\u6e90\u7801</title><style>pre{word-wrap:break-word;white-space:pre-line;}</style><pre>" + TextUtils.htmlEncode(str) + "</pre>", "text/html", "utf-8", null);
                return;
            }
            case 4: {
                PageScriptBridge owner = this.owner;
                String value = this.value;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                ToastUtils.showToast(owner.context, value);
                return;
            }
            case 5: {
                PageScriptBridge owner = this.owner;
                String value = this.value;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Intrinsics.checkNotNullParameter(value, "$value");
                BrowserController controller = owner.webView.getBrowserController();
                if (controller != null) {
                    // matches() needs the whole string, so only exactly "1" or "true" count as on;
                    // "TRUE" or " 1" count as off.
                    controller.onPageTitleChanged(Pattern.compile("(1|true)").matcher(value).matches(), null, null);
                }
                Context context = owner.context;
                Pattern compile = Pattern.compile("(1|true)");
                Intrinsics.checkNotNullExpressionValue(compile, "Pattern.compile(pattern)");
                // The toast repeats the same test, showing a fixed message when on and
                // "Deactivated" otherwise.
                ToastUtils.showToast(context, compile.matcher(value).matches() ? "\u70b9\u51fb\u7f51\u9875\u5143\u7d20\u8fdb\u884c\u5c4f\u853d" : "Deactivated");
                return;
            }
            case 6: {
                PageScriptBridge owner = this.owner;
                String value = this.value;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                PrefsKt prefs = PrefsKt.INSTANCE;
                // The preference defaults to true, so with no saved setting the user is asked
                // before the download starts.
                if (PrefsKt.getPrefs().getBoolean(PrefsKt.context.getString(R.string.sp_ask_before_downloading), true)) {
                    DownloadHelper.INSTANCE.showDownloadDialog(owner.context, value, null, null, 0L);
                    return;
                } else {
                    // The value is passed for both of the helper's string arguments.
                    DownloadHelper.INSTANCE.startDownload(owner.context, value, value);
                    return;
                }
            }
            default: {
                PageScriptBridge br = this.owner;
                String value = this.value;
                Intrinsics.checkNotNullParameter(br, "this$0");
                Intrinsics.checkNotNullParameter(value, "$text");
                CustomWebView cwv = br.webView;
                Objects.requireNonNull(cwv);
                // An empty string skips the whole popup branch; i starts at 1 and is cleared only
                // here.
                if (value.length() <= 0) {
                    i = 0;
                }
                if (i != 0) {
                    TextView textView = cwv.translationView;
                    if (textView != null) {
                        textView.setText(value);
                    }
                    int y = (int) cwv.touchPoint.y;
                    int height = cwv.getHeight() / 2;
                    float y2 = cwv.touchPoint.y;
                    // Screen y grows downward, so touches in the upper half place the popup 112 dp
                    // below the touch point and others 56 dp above it; e.g. on a 2000 px tall
                    // view, y=600 moves down and y=1500 moves up.
                    boolean z = ((float) height) > y2;
                    if (z) {
                        y += (int) BitmapUtils.dpToPx(112);
                    } else if (!z) {
                        y -= (int) BitmapUtils.dpToPx(56);
                    }
                    PopupWindow popupWindow = cwv.translationPopup;
                    if (popupWindow != null) {
                        // Gravity 0 places the popup at x and y measured from the window's
                        // top-left corner.
                        popupWindow.showAtLocation(cwv, 0, (int) cwv.touchPoint.x, y);
                    }
                    TranslateTask task = new TranslateTask(value, cwv);
                    // The translation runs on a pool thread, after the popup already shows the
                    // source text.
                    Executors.newCachedThreadPool().execute(task);
                    return;
                }
                return;
            }
        }
    }
}
