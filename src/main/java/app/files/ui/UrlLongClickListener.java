package app.files.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import app.util.ToastUtils;

import org.dalvolor.b2.R;

/**
 * Long press on the "open in app?" snackbar text (BrowserWebViewClient): copies the link that
 * wants to open the other app, so the user can see or keep it.
 */
public final class UrlLongClickListener implements View.OnLongClickListener {
    public final Context context;
    public final String url;

    public UrlLongClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public boolean onLongClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, url));
        ToastUtils.show(context, R.string.toast_copy_link_successfully);
        return true;
    }
}
