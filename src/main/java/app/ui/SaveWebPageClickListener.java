/*
 * Handles the confirm button of a save-page dialog. The entered name is trimmed; if empty, an
 * error shows on the input layout and the dialog stays open. Otherwise the dialog closes and the
 * current tab is saved as an MHT archive in the app's external documents directory when that
 * option is checked. When the source option is checked, the page markup is handed through
 * JavaScript to window._obj.saveSource.
 */
package app.ui;

import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;

import org.json.JSONObject;
import org.dalvolor.b2.R;

public final class SaveWebPageClickListener implements View.OnClickListener {
    public final BrowserFragment fragment;
    public final TextInputEditText nameEditText;
    public final androidx.appcompat.app.AlertDialog dialog;
    public final TextInputLayout nameLayout;
    public final RadioButton mhtButton;
    public final WebViewManagerView webView;
    public final RadioButton sourceButton;

    public SaveWebPageClickListener(TextInputEditText textInputEditText, TextInputLayout textInputLayout, BrowserFragment browserFragment, androidx.appcompat.app.AlertDialog appDialog, RadioButton radioButton, WebViewManagerView browserTabHost, RadioButton radioButton2) {
        this.nameEditText = textInputEditText;
        this.nameLayout = textInputLayout;
        this.fragment = browserFragment;
        this.dialog = appDialog;
        this.mhtButton = radioButton;
        this.webView = browserTabHost;
        this.sourceButton = radioButton2;
    }

    @Override
    public final void onClick(View view) {
        AppCompatEditText appCompatEditText = this.nameEditText;
        TextInputLayout textInputLayout = this.nameLayout;
        BrowserFragment browserFragment = this.fragment;
        androidx.appcompat.app.AlertDialog appDialog = this.dialog;
        RadioButton radioButton = this.mhtButton;
        WebViewManagerView browserTabHost = this.webView;
        RadioButton radioButton2 = this.sourceButton;
        // Leading and trailing whitespace is stripped, so a name of only spaces counts as empty; "
        // news " becomes "news" and later "news.mht".
        String name = kotlin.text.StringsKt.trim((CharSequence) String.valueOf(appCompatEditText.getText())).toString();
        if (name.length() == 0) {
            textInputLayout.setError(browserFragment.getString(R.string.toast_name_cannot_empty));
            return;
        }
        appDialog.dismiss();
        if (radioButton.isChecked()) {
            // With autoname false, saveWebArchive uses the given path as the file name;
            // ArchiveCallback receives the outcome.
            File saveFile = new File(browserFragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), name + ".mht");
            browserTabHost.getCurrent().saveWebArchive(saveFile.getAbsolutePath(), false, new ArchiveCallback(browserFragment, 2));
        }
        // Checked independently of the archive option, so both saves run if both buttons are
        // checked.
        if (radioButton2.isChecked()) {
            // The name is passed as a quoted and escaped JavaScript string literal
            browserTabHost.getCurrent().evaluateJavascript("window._obj.saveSource('<html>'+document.documentElement.outerHTML+'</html>', document.characterSet, " + JSONObject.quote(name) + ");", null);
        }
    }
}
