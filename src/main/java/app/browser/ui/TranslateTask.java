/*
 * Runnable whose role is set by the constructor used. The (String, CustomWebView) constructor sets
 * mode 0, which translates the text through TranslateApi and parses the JSON reply. The
 * (CustomWebView, String) constructor sets mode 1, which writes text into the web view's
 * translationView. Mode 0 hands its result to mode 1 by posting to that TextView, so the text is
 * set on the view's UI thread.
 */
package app.browser.ui;

import android.widget.TextView;

import org.json.JSONObject;

import app.dialog.TranslateApi;

public final class TranslateTask implements Runnable {

    public final int mode;

    public final String text;

    public final CustomWebView webView;

    public TranslateTask(CustomWebView customWebView, String str) {
        mode = 1;
        this.webView = customWebView;
        this.text = str;
    }
    public TranslateTask(String str, CustomWebView customWebView) {
        mode = 0;
        this.text = str;
        this.webView = customWebView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch(this.mode)   {
            case 0:
                String str = this.text;
                CustomWebView customWebView = this.webView;
                try {
                    // Source and target languages are both passed as auto.
                    String result = new TranslateApi("YOUR_APP_ID", "YOUR_APP_SECRET").translate(str, "auto", "auto");
                    JSONObject json = new JSONObject(result);
                    // a response carrying an error code is ignored
                    if (json.optString("error_code").length() == 0) {
                        // Takes dst from the first trans_result entry. A missing array or entry
                        // throws, the catch below swallows it, and the view stays unchanged.
                        String string = json.getJSONArray("trans_result").optJSONObject(0).optString("dst");
                        TextView textView2 = customWebView.translationView;
                        // With no translationView the translated text is discarded.
                        if (textView2 != null) {
                            textView2.post(new TranslateTask(customWebView, string));
                        }
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                CustomWebView customWebView2 = this.webView;
                String str2 = this.text;
                TextView textView3 = customWebView2.translationView;
                if (textView3 != null) {
                    textView3.setText(str2);
                    return;
                }
                return;
        }
    }
}
