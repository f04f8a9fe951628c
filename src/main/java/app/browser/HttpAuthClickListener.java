/*
 * Handles the confirm button of an HTTP authentication dialog. It reads the username and password
 * fields and trims them, then answers the WebView's auth request with them. On API 26 and later it
 * also saves them for the host and realm.
 */
package app.browser;

import android.content.DialogInterface;
import android.os.Build;
import android.webkit.HttpAuthHandler;
import android.webkit.WebViewDatabase;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Click listener for the HTTP authentication dialog
 */
public final class HttpAuthClickListener implements DialogInterface.OnClickListener {
    public final HttpAuthHandler $handler;
    public final String $host;
    public final TextInputEditText $passwordField;
    public final String $realm;
    public final BrowserWebViewClient this$0;
    public final TextInputEditText $usernameField;

    /**
     * Argument order matters: str is taken as the host and str2 as the realm, and together they
     * form the key under which credentials are saved.
     */
    public HttpAuthClickListener(TextInputEditText textInputEditText, TextInputEditText textInputEditText2,
                                 HttpAuthHandler httpAuthHandler, BrowserWebViewClient browserWebViewClient,
                                 String str, String str2) {
        this.$usernameField = textInputEditText;
        this.$passwordField = textInputEditText2;
        this.$handler = httpAuthHandler;
        this.this$0 = browserWebViewClient;
        this.$host = str;
        this.$realm = str2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TextInputEditText textInputEditText = this.$usernameField;
        TextInputEditText textInputEditText2 = this.$passwordField;
        HttpAuthHandler httpAuthHandler = this.$handler;
        BrowserWebViewClient browserWebViewClient = this.this$0;
        String str = this.$host;
        String str2 = this.$realm;
        String textValue = TextInputs.getTextValue(textInputEditText);
        String textValue2 = TextInputs.getTextValue(textInputEditText2);
        // A null handler skips the reply, but the credentials are still stored below.
        if (httpAuthHandler != null) {
            httpAuthHandler.proceed(textValue, textValue2);
        }
        // setHttpAuthUsernamePassword on WebViewDatabase exists from API 26; older versions only
        // proceed, without saving.
        if (Build.VERSION.SDK_INT >= 26) {
            WebViewDatabase.getInstance(browserWebViewClient.context).setHttpAuthUsernamePassword(str, str2, textValue, textValue2);
        }
    }
}
