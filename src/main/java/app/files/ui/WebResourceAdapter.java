package app.files.ui;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.dalvolor.b2.R;

import app.browser.AdBlocker;
import app.download.ImageUtils;
import app.model.WebResourceItem;
import y6.i0_2;

/**
 * Lists captured web resources. A null size, duration or details on an item means the value is not
 * yet known, and binding starts a task to fill it in.
 */
public final class WebResourceAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List<WebResourceItem> list;

    public static final class WebResourceHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle1;
        public TextView subtitle2;
        public TextView subtitle3;

        public WebResourceHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.item_webres_icon);
            z.d_2.j(findViewById, "itemView.findViewById(R.id.item_webres_icon)");
            this.icon = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.item_webres_title);
            z.d_2.j(findViewById2, "itemView.findViewById(R.id.item_webres_title)");
            this.title = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.item_webres_subtitle1);
            z.d_2.j(findViewById3, "itemView.findViewById(R.id.item_webres_subtitle1)");
            this.subtitle1 = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.item_webres_subtitle2);
            z.d_2.j(findViewById4, "itemView.findViewById(R.id.item_webres_subtitle2)");
            this.subtitle2 = (TextView) findViewById4;
            View findViewById5 = view.findViewById(R.id.item_webres_subtitle3);
            z.d_2.j(findViewById5, "itemView.findViewById(R.id.item_webres_subtitle3)");
            this.subtitle3 = (TextView) findViewById5;
        }
    }

    public WebResourceAdapter(Context context2, List<WebResourceItem> list2) {
        z.d_2.k(list2, "list");
        context = context2;
        list = list2;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        String str2 = null;
        WebResourceHolder webResourceHolder = (WebResourceHolder) holder;
        z.d_2.k(webResourceHolder, "holder");
        String url = list.get(i).url;
        // A url with no authority, such as a data: url, has no host. It is shown as plain text
        // with no bold and no block check.
        String host = Uri.parse(url).getHost();
        if (host != null) {
            // Style 1 is Typeface.BOLD and flag 17 is SPAN_INCLUSIVE_EXCLUSIVE.
            SpannableString spannableString = new SpannableString(url);
            // Bold the host part of the url
            spannableString.setSpan(new StyleSpan(1), x6.m_2.k0(url, host, 0, false, 6), x6.m_2.k0(url, host, 0, false, 6) + host.length(), 17);
            // When the host is blocked, the whole url is struck through, not just the host.
            if (AdBlocker.INSTANCE.isBlocked(host)) {
                spannableString.setSpan(new StrikethroughSpan(), 0, url.length(), 0);
            }
            webResourceHolder.title.setText(spannableString);
        } else {
            webResourceHolder.title.setText(url);
        }
        int i2 = list.get(i).type;
        // Type 0 shows a music placeholder until AudioIconTask runs. No subtitles are set for this
        // type.
        if (i2 == 0) {
            webResourceHolder.icon.setVisibility(0);
            webResourceHolder.icon.setImageResource(R.drawable.file_music);
            x6.d_2.t(i0_2.a, y6.z_2.b, 0, new AudioIconTask(url, webResourceHolder, null), 2, null);
        } else if (i2 != 1) {
            // Only types 0, 1 and 2 show an icon. Any other type hides it and returns before the
            // subtitles are touched.
            if (i2 != 2) {
                webResourceHolder.icon.setVisibility(8);
                return;
            }
            webResourceHolder.icon.setVisibility(0);
            d2.g_2 request = d2.b_2.e(context).g().H(url);
            request.F(new IconTarget(webResourceHolder), null, request, d3.e_2.a);
            return;
        } else {
            webResourceHolder.icon.setVisibility(0);
            d2.h_2 requestManager = d2.b_2.e(context);
            requestManager.q(new z2.h_2().i(4000000L).c().g(R.drawable.ic_earth).n(R.drawable.ic_earth));
            requestManager.n().H(url).K(0.1F).G(webResourceHolder.icon);
            // .m3u8 is tested before .ts. For .m3u8 urls only the duration is shown.
            if (x6.m_2.d0(url, ".m3u8", false, 2)) {
                if (list.get(i).duration == null) {
                    x6.d_2.t(i0_2.a, y6.z_2.b, 0, new M3u8DurationTask(this, i, url, webResourceHolder, null), 2, null);
                    return;
                }
                Integer num = list.get(i).duration;
                // A zero or negative duration leaves subtitle2 as it is. The stored value is
                // multiplied by 1000 before formatting, so 90 becomes 90000. The branch below
                // passes duration unscaled, so the two paths store durations in units 1000 apart.
                if (num != null && num.intValue() > 0) {
                    TextView textView = webResourceHolder.subtitle2;
                    ImageUtils utils = ImageUtils.instance;
                    textView.setText(utils.formatDuration(num.intValue() * 1000));
                    return;
                }
                return;
            } else if (!x6.m_2.d0(url, ".ts", false, 2)) {
                if (list.get(i).size == null) {
                    x6.d_2.t(i0_2.a, y6.z_2.b, 0, new FileSizeTask(this, i, url, webResourceHolder, null), 2, null);
                } else {
                    Long l = list.get(i).size;
                    if (l != null) {
                        webResourceHolder.subtitle1.setText(Formatter.formatFileSize(context, l.longValue()));
                    }
                }
                if (list.get(i).details == null) {
                    x6.d_2.t(i0_2.a, y6.z_2.b, 0, new ResourceDetailsTask(url, webResourceHolder, this, i, null), 2, null);
                } else {
                    TextView textView2 = webResourceHolder.subtitle3;
                    String str3 = list.get(i).details;
                    textView2.setText(str3);
                }
                if (list.get(i).duration == null) {
                    x6.d_2.t(i0_2.a, y6.z_2.b, 0, new MediaDurationTask(url, webResourceHolder, this, i, null), 2, null);
                    return;
                }
                TextView textView3 = webResourceHolder.subtitle2;
                ImageUtils utils2 = ImageUtils.instance;
                Integer num3 = list.get(i).duration;
                // This is reached only with a non-null duration, because the null case returned
                // just above.
                z.d_2.i(num3);
                textView3.setText(utils2.formatDuration(num3.intValue()));
                return;
            } else {
                // .ts segments get all three subtitles cleared, since str2 is null.
                webResourceHolder.subtitle1.setText(str2);
                webResourceHolder.subtitle3.setText(str2);
                webResourceHolder.subtitle2.setText(str2);
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        z.d_2.k(parent, "parent");
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_webres, parent, false);
        z.d_2.j(inflate, "from(context).inflate(R.…em_webres, parent, false)");
        return new WebResourceHolder(inflate);
    }
}
