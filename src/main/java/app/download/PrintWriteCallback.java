/*
 * Reports how a print write ended. On success it shows a long toast with the saved-successfully
 * text. On failure it shows a toast with the error text.
 */
package app.download;

import android.content.Context;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.widget.Toast;

import org.dalvolor.b2.R;
import app.util.ToastUtils;

/**
 * 打印内容写入回调
 */
public final class PrintWriteCallback extends PrintDocumentAdapter.WriteResultCallback {
    public final Context context;

    public PrintWriteCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onWriteFailed(CharSequence error) {
        super.onWriteFailed(error);
        // The error message may be null when the cause is unknown; a plain failure is shown then.
        ToastUtils.showToast(context, error != null ? error.toString() : context.getString(R.string.toast_failed));
    }

    @Override
    public void onWriteFinished(PageRange[] pages) {
        // The written page ranges are not inspected; the success toast is shown whatever pages
        // were written.
        super.onWriteFinished(pages);
        Context context = this.context;
        Toast.makeText(context, context.getString(R.string.toast_save_successfully), Toast.LENGTH_LONG).show();
    }
}
