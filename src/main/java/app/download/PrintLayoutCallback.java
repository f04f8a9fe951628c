/*
 * Links a print adapter's layout step to its write step. When layout finishes, it asks the same
 * adapter to write the stored page ranges into the stored file descriptor and passes a
 * PrintWriteCallback to report the result. When layout fails, the error text is shown as a toast.
 */
package app.download;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import app.util.ToastUtils;

/**
 * 打印内容布局回调
 */
public final class PrintLayoutCallback extends PrintDocumentAdapter.LayoutResultCallback {
    public final PrintDocumentAdapter adapter;
    public final ParcelFileDescriptor descriptor;
    public final PageRange[] ranges;
    public final Context context;

    public PrintLayoutCallback(PrintDocumentAdapter adapter, PageRange[] pages, ParcelFileDescriptor descriptor, Context context) {
        this.adapter = adapter;
        this.ranges = pages;
        this.descriptor = descriptor;
        this.context = context;
    }

    @Override
    public void onLayoutFailed(CharSequence error) {
        super.onLayoutFailed(error);
        ToastUtils.showToast(context, String.valueOf(error));
    }

    @Override
    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
        super.onLayoutFinished(info, changed);
        PrintWriteCallback writeCallback = new PrintWriteCallback(context);
        // A new CancellationSignal is created for the write, so nothing held by this callback can
        // cancel it.
        adapter.onWrite(ranges, descriptor, new CancellationSignal(), writeCallback);
    }
}
