/*
 * Binds WebResourceItem rows, each showing its URL as the title plus an icon and up to three
 * subtitles chosen by the item's type. Size, duration and details are cached on the item. A bind
 * shows a cached value directly; otherwise it launches a loader in GlobalScope on Dispatchers.IO
 * that fills the item and, as M3u8DurationTask does, posts the text back through the row's view.
 * Loaders receive the adapter, the position and the holder, and the posted update compares
 * positions so a holder reused for another row is left alone.
 */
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class WebResourceAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Posted updates read entries by the position they were given, so an entry must stay at its
     * index while a load for it is in flight.
     */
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
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.item_webres_icon)");
            this.icon = (ImageView) findViewById;
            View findViewById2 = view.findViewById(R.id.item_webres_title);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.item_webres_title)");
            this.title = (TextView) findViewById2;
            View findViewById3 = view.findViewById(R.id.item_webres_subtitle1);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.item_webres_subtitle1)");
            this.subtitle1 = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.item_webres_subtitle2);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.item_webres_subtitle2)");
            this.subtitle2 = (TextView) findViewById4;
            View findViewById5 = view.findViewById(R.id.item_webres_subtitle3);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.item_webres_subtitle3)");
            this.subtitle3 = (TextView) findViewById5;
        }
    }

    public WebResourceAdapter(Context context2, List<WebResourceItem> list2) {
        Intrinsics.checkNotNullParameter(list2, "list");
        context = context2;
        list = list2;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Never assigned, so every setText(str2) below clears that view's text.
        String str2 = null;
        WebResourceHolder webResourceHolder = (WebResourceHolder) holder;
        Intrinsics.checkNotNullParameter(webResourceHolder, "holder");
        String url = list.get(i).url;
        // Uri.getHost() is null for URLs without an authority, and such titles are shown as plain
        // text.
        String host = Uri.parse(url).getHost();
        if (host != null) {
            SpannableString spannableString = new SpannableString(url);
            // Bold the host part of the url
            spannableString.setSpan(new StyleSpan(1), StringsKt.indexOf(url, host, 0, false), StringsKt.indexOf(url, host, 0, false) + host.length(), 17);
            if (AdBlocker.INSTANCE.isBlocked(host)) {
                spannableString.setSpan(new StrikethroughSpan(), 0, url.length(), 0);
            }
            webResourceHolder.title.setText(spannableString);
        } else {
            webResourceHolder.title.setText(url);
        }
        int i2 = list.get(i).type;
        // Type 0 shows a music placeholder until ThumbnailLoader runs. No subtitles are set for this
        // type.
        if (i2 == 0) {
            webResourceHolder.icon.setVisibility(0);
            webResourceHolder.icon.setImageResource(R.drawable.file_music);
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ThumbnailLoader(url, webResourceHolder, null));
        } else if (i2 != 1) {
            if (i2 != 2) {
                webResourceHolder.icon.setVisibility(8);
                return;
            }
            // Type 2 clears only subtitle3 and loads the URL as a bitmap into a ThumbnailTarget
            // that holds the holder.
            webResourceHolder.icon.setVisibility(0);
            webResourceHolder.subtitle3.setText(str2);
            RequestBuilder request = Glide.with(context).asBitmap().load(url);
            request.into(new ThumbnailTarget(webResourceHolder));
            return;
        } else {
            webResourceHolder.icon.setVisibility(0);
            RequestManager requestManager = Glide.with(context);
            // Default options for this context's request manager take the frame at 4,000,000
            // microseconds (4 s) for video sources, center the image inside the view, and show the
            // earth icon while loading and on error. thumbnail(0.1F) first shows a copy at a tenth
            // of the size.
            requestManager.applyDefaultRequestOptions(new RequestOptions().frame(4000000L).centerInside().error(R.drawable.ic_earth).placeholder(R.drawable.ic_earth));
            requestManager.asDrawable().load(url).thumbnail(0.1F).into(webResourceHolder.icon);
            // All subtitles are cleared before any cached or loaded value is set, because the
            // holder may still show text from the row it displayed last.
            webResourceHolder.subtitle1.setText(str2);
            webResourceHolder.subtitle2.setText(str2);
            webResourceHolder.subtitle3.setText(str2);
            // The .m3u8 test matches anywhere in the URL and is case-sensitive, so a query string
            // that contains it also counts. These rows show only a duration.
            if (StringsKt.contains(url, ".m3u8", false)) {
                if (list.get(i).duration == null) {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new M3u8DurationTask(this, i, url, webResourceHolder, null));
                    return;
                }
                Integer num = list.get(i).duration;
                // A zero or negative duration leaves subtitle2 empty. The stored value is
                // multiplied by 1000 before formatting, so 90 becomes 90000. The branch below
                // passes duration unscaled, so the two paths store durations in units 1000 apart.
                if (num != null && num.intValue() > 0) {
                    TextView textView = webResourceHolder.subtitle2;
                    ImageUtils utils = ImageUtils.INSTANCE;
                    textView.setText(utils.formatDuration(num.intValue() * 1000));
                    return;
                }
                return;
            } else if (Uri.parse(url).getPath() == null || !Uri.parse(url).getPath().endsWith(".ts")) {
                // Size, details and duration are each handled on their own: a null field launches
                // its loader, and otherwise the cached value is shown. Nothing records that a load
                // is already running, so binding the row again before the field is set launches
                // another.
                if (list.get(i).size == null) {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new ContentLengthLoader(this, i, url, webResourceHolder, null));
                } else {
                    Long l = list.get(i).size;
                    if (l != null) {
                        webResourceHolder.subtitle1.setText(Formatter.formatFileSize(context, l.longValue()));
                    }
                }
                if (list.get(i).details == null) {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new VideoSizeLoader(url, webResourceHolder, this, i, null));
                } else {
                    TextView textView2 = webResourceHolder.subtitle3;
                    String str3 = list.get(i).details;
                    textView2.setText(str3);
                }
                if (list.get(i).duration == null) {
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new VideoDurationLoader(url, webResourceHolder, this, i, null));
                    return;
                }
                TextView textView3 = webResourceHolder.subtitle2;
                ImageUtils utils2 = ImageUtils.INSTANCE;
                Integer num3 = list.get(i).duration;
                // Cannot fail here, since the null case launched a loader and returned above.
                Intrinsics.checkNotNull(num3);
                textView3.setText(utils2.formatDuration(num3.intValue()));
                return;
            } else {
                webResourceHolder.subtitle1.setText(str2);
                webResourceHolder.subtitle3.setText(str2);
                webResourceHolder.subtitle2.setText(str2);
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Every view type uses item_webres, so all rows share WebResourceHolder and its five
        // views.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_webres, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(context).inflate(R.…em_webres, parent, false)");
        return new WebResourceHolder(inflate);
    }
}
