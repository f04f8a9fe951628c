/*
 * Binds a list of Download records to rows of R.layout.item_download in a RecyclerView. Each bind
 * first resets state left on a recycled holder, then branches on whether the file at the
 * download's path still exists. An existing file shows its size, its time and an icon chosen from
 * its extension's MIME type, with Glide or the audio file's embedded picture supplying previews; a
 * missing file shows a struck-through name. Callers fill the position-keyed selection map, and
 * binding only reads it to shade rows.
 */
package app.files.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.text.style.StrikethroughSpan;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentMap;

import org.dalvolor.b2.R;
import app.bookmark.model.Download;
import app.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DownloadAdapter extends RecyclerView.Adapter {
    /**
     * Used for size and time formatting and as the Glide scope for video and image previews.
     */
    public final Context context;
    /**
     * Held as passed, not copied; the row count and each bind read it directly, so changes the
     * caller makes show once the caller notifies the adapter.
     */
    public final List<Download> items;
    /**
     * Keys are adapter positions; bind only tests whether its position is a key and never reads
     * the stored Download.
     */
    public final ArrayMap<Integer, Download> selectedItems;
    /**
     * The same map as selectedItems, under the name the downloads screen uses.
     */
    public final ArrayMap<Integer, Download> multiSelectList;

    /**
     * Looks up the row's views once per inflated layout. Each lookup is null-checked, so a layout
     * lacking any of the six ids, item_download_status included, throws at construction.
     */
    public static final class DownloadViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final ProgressBar progressBar;
        public final ImageButton startButton;
        public final TextView progressText;
        public final TextView title;

        public DownloadViewHolder(View view) {
            super(view);
            View icon = view.findViewById(R.id.item_download_icon);
            Intrinsics.checkNotNullExpressionValue(icon, "itemView.findViewById(R.id.item_download_icon)");
            this.icon = (ImageView) icon;
            View progressBar = view.findViewById(R.id.item_download_progressBar);
            Intrinsics.checkNotNullExpressionValue(progressBar, "itemView.findViewById(R.…tem_download_progressBar)");
            this.progressBar = (ProgressBar) progressBar;
            View title = view.findViewById(R.id.item_download_title);
            Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.item_download_title)");
            this.title = (TextView) title;
            View progressText = view.findViewById(R.id.item_download_progress);
            Intrinsics.checkNotNullExpressionValue(progressText, "itemView.findViewById(R.id.item_download_progress)");
            this.progressText = (TextView) progressText;
            View status = view.findViewById(R.id.item_download_status);
            Intrinsics.checkNotNullExpressionValue(status, "itemView.findViewById(R.id.item_download_status)");
            View startButton = view.findViewById(R.id.item_download_start);
            Intrinsics.checkNotNullExpressionValue(startButton, "itemView.findViewById(R.id.item_download_start)");
            this.startButton = (ImageButton) startButton;
        }
    }

    public DownloadAdapter(Context context, List<Download> list) {
        // The list must be non-null; context is not checked, but every bind uses it for time
        // formatting.
        Intrinsics.checkNotNullParameter(list, "list");
        this.context = context;
        this.items = list;
        this.selectedItems = new ArrayMap<>();
        this.multiSelectList = this.selectedItems;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_download, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf…_download, parent, false)");
        return new DownloadViewHolder(inflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DownloadViewHolder downloadViewHolder = (DownloadViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(downloadViewHolder, "holder");
        Download download = this.items.get(i);
        // Recycled holders can carry old state, so progress is zeroed and the start button hidden
        // on every bind; 4 is INVISIBLE, which keeps the button's space in the layout.
        downloadViewHolder.progressBar.setProgress(0);
        downloadViewHolder.startButton.setVisibility(4);
        File file = new File(download.path);
        // Cancels any Glide load still pending for this ImageView, so a late result for the row's
        // previous item cannot replace the icon set below.
        Glide.with(downloadViewHolder.icon).clear(downloadViewHolder.icon);
        // Whether the file is still on disk decides the whole row. Only an existing file gets a
        // size and a type icon; a missing one gets the generic file icon.
        if (file.exists()) {
            downloadViewHolder.title.setText(download.filename);
            TextView textView = downloadViewHolder.progressText;
            String formatFileSize = Formatter.formatFileSize(this.context, file.length());
            Context context = this.context;
            Long l = download.time;
            // A null time is passed on as 0L; the text reads size, a bar, then the formatted time.
            textView.setText(formatFileSize + " | " + ToastUtils.formatTime(context, l != null ? l.longValue() : 0L));
            // The type comes from the file name's extension, not its contents: a name ending in
            // .mp3 maps to an audio type and reaches the audio branch, while a name with no
            // extension gets no type and the generic icon.
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilesKt.getExtension(file));
            if (mimeTypeFromExtension == null || mimeTypeFromExtension.length() == 0) {
                downloadViewHolder.icon.setImageResource(R.drawable.file);
            } else if (Intrinsics.areEqual(mimeTypeFromExtension, "application/vnd.android.package-archive")) {
                // Glide keys a resource load by the app version and night mode, so the cached icon
                // is refreshed after an update or a theme switch.
                Integer iconResource = R.drawable.file_android;
                Glide.with(downloadViewHolder.icon).load(iconResource).placeholder(R.drawable.file_android)
                        .into(downloadViewHolder.icon);
            } else if (Intrinsics.areEqual(mimeTypeFromExtension, "application/zip") || Intrinsics.areEqual(mimeTypeFromExtension, "application/gzip") || Intrinsics.areEqual(mimeTypeFromExtension, "application/x-7z-compressed") || Intrinsics.areEqual(mimeTypeFromExtension, "application/x-rar-compressed")) {
                downloadViewHolder.icon.setImageResource(R.drawable.file_zip_box);
            } else if (!Intrinsics.areEqual(mimeTypeFromExtension, "application/json") && !Intrinsics.areEqual(mimeTypeFromExtension, "application/xml")) {
                if (Intrinsics.areEqual(mimeTypeFromExtension, "application/pdf")) {
                    downloadViewHolder.icon.setImageResource(R.drawable.file_pdf);
                } else if (StringsKt.contains(mimeTypeFromExtension, "audio/", false)) {
                    // Set first so the music icon stays when there is no embedded picture or
                    // reading fails.
                    downloadViewHolder.icon.setImageResource(R.drawable.file_music);
                    try {
                        String absolutePath = file.getAbsolutePath();
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        Bitmap bitmap = null;
                        try {
                            // The file is opened and its picture decoded synchronously inside
                            // bind.
                            mediaMetadataRetriever.setDataSource(absolutePath);
                            byte[] embeddedPicture = mediaMetadataRetriever.getEmbeddedPicture();
                            if (embeddedPicture != null) {
                                bitmap = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when setDataSource throws, so the retriever is released on
                            // every path.
                            mediaMetadataRetriever.release();
                        }
                        if (bitmap != null) {
                            downloadViewHolder.icon.setImageBitmap(bitmap);
                        }
                    } catch (Exception ignored) {
                    }
                } else if (StringsKt.contains(mimeTypeFromExtension, "video/", false)) {
                    RequestManager requestManager = Glide.with(this.context);
                    // frame takes microseconds, so 4000000 picks the frame 4 seconds into the
                    // video; these options become the manager's defaults rather than options of
                    // this one request, with the video icon shown while loading and on error.
                    requestManager.applyDefaultRequestOptions(new RequestOptions().frame(4000000L).centerCrop().error(R.drawable.file_video).placeholder(R.drawable.file_video));
                    // thumbnail(0.1f) first shows a copy at a tenth of the target size while the
                    // full load completes.
                    requestManager.asDrawable().load(file).thumbnail(0.1f).into(downloadViewHolder.icon);
                } else if (StringsKt.contains(mimeTypeFromExtension, "image/", false)) {
                    // Images are decoded from the file itself and cropped to fill the view, with
                    // the image icon as placeholder and on error.
                    Glide.with(this.context).asDrawable().load(file).thumbnail(0.1f)
                            .apply(new RequestOptions().centerCrop().placeholder(R.drawable.file_image).error(R.drawable.file_image))
                            .into(downloadViewHolder.icon);
                } else if (StringsKt.contains(mimeTypeFromExtension, "text/", false)) {
                    downloadViewHolder.icon.setImageResource(R.drawable.file_document);
                } else {
                    downloadViewHolder.icon.setImageResource(R.drawable.file);
                }
            } else {
                downloadViewHolder.icon.setImageResource(R.drawable.file_xml);
            }
        } else {
            SpannableString spannableString = new SpannableString(download.filename);
            spannableString.setSpan(new StrikethroughSpan(), 0, download.filename.length(), 0);
            downloadViewHolder.title.setText(spannableString);
            TextView textView2 = downloadViewHolder.progressText;
            StringBuilder sb = new StringBuilder();
            // A fixed not-found label takes the place of the size, which cannot be read from a
            // missing file.
            sb.append("不存在");
            sb.append(" | ");
            Context context3 = this.context;
            Long l2 = download.time;
            sb.append(ToastUtils.formatTime(context3, l2 != null ? l2.longValue() : 0L));
            textView2.setText(sb.toString());
            // Generic icon; no preview load is started for a missing file.
            downloadViewHolder.icon.setImageResource(R.drawable.file);
        }
        if (this.selectedItems.containsKey(Integer.valueOf(i))) {
            // #37000000 is black at alpha 0x37, 55 of 255 or about 22 percent, which darkens the
            // selected row.
            downloadViewHolder.itemView.setBackgroundColor(Color.parseColor("#37000000"));
        } else {
            // 0 is fully transparent, clearing any shade a recycled holder may still carry.
            downloadViewHolder.itemView.setBackgroundColor(0);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }
}
