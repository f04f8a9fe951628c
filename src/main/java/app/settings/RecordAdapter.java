/*
 * Shows WebDav resources as list rows. Each row gets a folder or file icon, the resource name, the
 * modification time and, for files only, a readable size. The time is formatted as "yyyy-MM-dd
 * HH:mm:ss" in the default locale. Rows are inflated with the fragment's layout inflater from the
 * item_record layout, and the views are reused by role rather than by their id names.
 */
package app.settings;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.dalvolor.b2.R;
import com.thegrizzlylabs.sardineandroid.DavResource;
import kotlin.jvm.internal.Intrinsics;

public final class RecordAdapter extends ArrayAdapter<DavResource> {
    public final /* synthetic */ WebDavSettingsFragment fragment;

    public RecordAdapter(WebDavSettingsFragment webDavSettingsFragment, ArrayList<DavResource> arrayList, Context context) {
        // A resource id of 0 is passed because getView builds every row itself and never calls the
        // ArrayAdapter default view code.
        super(context, 0, arrayList);
        this.fragment = webDavSettingsFragment;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View view, ViewGroup viewGroup) {
        String str;
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = this.fragment.getLayoutInflater().inflate(R.layout.item_record, viewGroup, false);
        View findViewById = inflate.findViewById(R.id.record_item_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById, "v.findViewById(R.id.record_item_icon)");
        ImageView imageView = (ImageView) findViewById;
        View findViewById2 = inflate.findViewById(R.id.record_item_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "v.findViewById(R.id.record_item_title)");
        TextView textView = (TextView) findViewById2;
        View findViewById3 = inflate.findViewById(R.id.record_item_url);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "v.findViewById(R.id.record_item_url)");
        TextView textView2 = (TextView) findViewById3;
        View findViewById4 = inflate.findViewById(R.id.record_item_time);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "v.findViewById(R.id.record_item_time)");
        TextView textView3 = (TextView) findViewById4;
        // 0 is View.VISIBLE.
        imageView.setVisibility(0);
        DavResource item = getItem(position);
        // A null item leaves the row with only its visible icon and whatever text the layout
        // itself sets.
        if (item != null) {
            imageView.setImageResource(item.isDirectory() ? R.drawable.file_folder : R.drawable.file);
            textView.setText(item.getName());
            // The record_item_url view holds the formatted modification date, and getModified must
            // return a non-null date or this line throws.
            textView2.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(item.getModified().getTime())));
            if (item.isDirectory()) {
                // Folders get an empty size, so the record_item_time view shows nothing for them.
                str = "";
            } else {
                Context context = getContext();
                Number contentLength = item.getContentLength();
                Intrinsics.checkNotNullExpressionValue(contentLength, "dav.contentLength");
                // formatFileSize picks the unit by magnitude; for example 1536 bytes shows as
                // roughly 1.5 kB on current platforms.
                str = Formatter.formatFileSize(context, contentLength.longValue());
            }
            textView3.setText(str);
        }
        return inflate;
    }
}
