/*
 * Sets a TextView to the label string followed by a human-readable size from
 * Formatter.formatFileSize, packed as a Runnable so it can be posted to the view's thread.
 */
package app.download;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.TextView;

import org.dalvolor.b2.R;

public final class FileSizeRunnable implements Runnable {

    public final Context context;
    public final long size;
    public final TextView view;

    public FileSizeRunnable(TextView textView, Context context, long size) {
        this.view = textView;
        this.context = context;
        this.size = size;
    }

    @Override
    public final void run() {
        view.setText(context.getString(R.string.action_file_size) + Formatter.formatFileSize(context, size));
    }
}
