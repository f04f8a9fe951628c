/*
 * Binds FileItem entries to rows of R.layout.item_file in a RecyclerView. A bind picks an icon for
 * the entry: a folder icon, or one chosen by the MIME type of its extension, with Glide previews
 * for video and image and embedded art for audio. It then lays an installed app's icon as a cover
 * over folders under /Android/data/ and fills in name, modification time and size. Selection is a
 * position-keyed map changed through toggleSelection, which asks for a rebind that shows or hides
 * the check mark.
 */
package app.files.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.format.Formatter;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.dalvolor.b2.R;
import app.files.model.FileItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FileListAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List<FileItem> items;
    /**
     * Maps each selected adapter position to the item it held when it was selected; bind only
     * checks the keys.
     */
    public final ArrayMap<Integer, FileItem> selectedItems;

    /**
     * Views are looked up once per inflated row; each lookup is null-checked, so a layout missing
     * any of these ids throws at construction.
     */
    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkedIcon;
        public final ImageView cover;
        public final ImageView icon;
        public final TextView size;
        public final TextView time;
        public final TextView title;

        public FileViewHolder(View view) {
            super(view);
            View checkedIcon = view.findViewById(R.id.item_file_checked);
            Intrinsics.checkNotNullExpressionValue(checkedIcon, "itemView.findViewById(R.id.item_file_checked)");
            this.checkedIcon = (ImageView) checkedIcon;
            View icon = view.findViewById(R.id.item_file_icon);
            Intrinsics.checkNotNullExpressionValue(icon, "itemView.findViewById(R.id.item_file_icon)");
            this.icon = (ImageView) icon;
            View cover = view.findViewById(R.id.item_file_cover);
            Intrinsics.checkNotNullExpressionValue(cover, "itemView.findViewById(R.id.item_file_cover)");
            this.cover = (ImageView) cover;
            View title = view.findViewById(R.id.item_file_title);
            Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.item_file_title)");
            this.title = (TextView) title;
            View size = view.findViewById(R.id.item_file_size);
            Intrinsics.checkNotNullExpressionValue(size, "itemView.findViewById(R.id.item_file_size)");
            this.size = (TextView) size;
            View time = view.findViewById(R.id.item_file_time);
            Intrinsics.checkNotNullExpressionValue(time, "itemView.findViewById(R.id.item_file_time)");
            this.time = (TextView) time;
        }
    }

    /**
     * Flips one position: with nothing selected, toggleSelection(3) stores 3 mapped to
     * items.get(3), and a second call removes it. Adding reads the list, so a position outside it
     * throws there, while removing never touches the list.
     */
    public final void toggleSelection(int i) {
        if (this.selectedItems.containsKey(Integer.valueOf(i))) {
            this.selectedItems.remove(Integer.valueOf(i));
        } else {
            this.selectedItems.put(Integer.valueOf(i), this.items.get(i));
        }
        // Asks for a rebind of only this row, passing the check-mark id as payload, so its check
        // mark follows the new selection.
        notifyItemChanged(i, Integer.valueOf((int) R.id.item_file_checked));
    }

    public FileListAdapter(Context context, List<FileItem> list) {
        // The list must be non-null and is kept as passed; context supplies Glide, the package
        // manager and size formatting.
        Intrinsics.checkNotNullParameter(list, "list");
        this.context = context;
        this.items = list;
        this.selectedItems = new ArrayMap<>();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // One layout for every view type; false leaves attaching the row to the RecyclerView.
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_file, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf…item_file, parent, false)");
        return new FileViewHolder(inflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Bitmap bitmap;
        FileViewHolder fileViewHolder = (FileViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(fileViewHolder, "holder");
        FileItem fileItem = this.items.get(i);
        // Cancels a pending Glide load on the icon so a result for the holder's previous item
        // cannot land on this row.
        Glide.with(this.context).clear(fileViewHolder.icon);
        // Directories always get the folder icon, whatever their extension.
        if (fileItem.isDirectory) {
            fileViewHolder.icon.setImageResource(R.drawable.file_folder);
        } else {
            // The type comes from the stored extension, not the file contents; an unknown or
            // missing extension yields no type and the generic icon.
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileItem.extension);
            if (mimeTypeFromExtension == null || mimeTypeFromExtension.length() == 0) {
                fileViewHolder.icon.setImageResource(R.drawable.file);
            } else if (Intrinsics.areEqual(mimeTypeFromExtension, "application/vnd.android.package-archive")) {
                // A plain resource here, unlike the Glide load the downloads list uses for the
                // same type.
                fileViewHolder.icon.setImageResource(R.drawable.file_android);
            } else if (Intrinsics.areEqual(mimeTypeFromExtension, "application/zip") || Intrinsics.areEqual(mimeTypeFromExtension, "application/gzip") || Intrinsics.areEqual(mimeTypeFromExtension, "application/x-7z-compressed") || Intrinsics.areEqual(mimeTypeFromExtension, "application/x-rar-compressed")) {
                fileViewHolder.icon.setImageResource(R.drawable.file_zip_box);
            } else if (!Intrinsics.areEqual(mimeTypeFromExtension, "application/json") && !Intrinsics.areEqual(mimeTypeFromExtension, "application/xml")) {
                if (Intrinsics.areEqual(mimeTypeFromExtension, "application/pdf")) {
                    fileViewHolder.icon.setImageResource(R.drawable.file_pdf);
                } else if (StringsKt.contains(mimeTypeFromExtension, "audio/", false)) {
                    // Set before reading so the music icon stays if the file has no embedded
                    // picture or reading fails.
                    fileViewHolder.icon.setImageResource(R.drawable.file_music);
                    try {
                        String path = fileItem.path;
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            try {
                                mediaMetadataRetriever.setDataSource(path);
                                byte[] embeddedPicture = mediaMetadataRetriever.getEmbeddedPicture();
                                // A file without embedded art leaves bitmap null and the music
                                // icon in place.
                                bitmap = embeddedPicture != null ? BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length) : null;
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                bitmap = null;
                            }
                        } finally {
                            // Releases the retriever on every path, including when setDataSource
                            // throws.
                            mediaMetadataRetriever.release();
                        }
                        if (bitmap != null) {
                            fileViewHolder.icon.setImageBitmap(bitmap);
                        }
                    } catch (Exception ignored) {
                    }
                } else if (StringsKt.contains(mimeTypeFromExtension, "video/", false)) {
                    RequestManager requestManager = Glide.with(this.context);
                    // Frame time is in microseconds, so 4000000 selects the frame 4 seconds in;
                    // fitCenter then scales the whole frame inside the view, where the downloads
                    // list crops.
                    RequestOptions options = new RequestOptions().frame(4000000L);
                    RequestOptions scaledOptions = options.fitCenter();
                    requestManager.applyDefaultRequestOptions(scaledOptions.error(R.drawable.file_video).placeholder(R.drawable.file_video));
                    File file = new File(fileItem.path);
                    // Shows a tenth-size thumbnail while the full frame loads.
                    requestManager.asDrawable().load(file).thumbnail(0.1f).into(fileViewHolder.icon);
                } else if (StringsKt.contains(mimeTypeFromExtension, "image/", false)) {
                    RequestManager requestManager = Glide.with(this.context);
                    File file = new File(fileItem.path);
                    // Loads the image file itself, scaled to fit, with the image icon shown while
                    // loading and on error.
                    requestManager.asDrawable().load(file).fitCenter().thumbnail(0.1f).placeholder(R.drawable.file_image).error(R.drawable.file_image)
                            .into(fileViewHolder.icon);
                } else if (StringsKt.contains(mimeTypeFromExtension, "text/", false)) {
                    fileViewHolder.icon.setImageResource(R.drawable.file_document);
                } else {
                    fileViewHolder.icon.setImageResource(R.drawable.file);
                }
            } else {
                // Reached only for application/json and application/xml.
                fileViewHolder.icon.setImageResource(R.drawable.file_xml);
            }
        }
        Glide.with(this.context).clear(fileViewHolder.cover);
        // The cover is set only for app data folders, so it is cleared on every bind; otherwise a
        // recycled row would keep the previous folder's app icon.
        fileViewHolder.cover.setImageBitmap(null);
        if (fileItem.isDirectory) {
            String path = fileItem.path;
            Intrinsics.checkNotNull(path);
            // App data folders get the owning app's icon as a cover.
            if (StringsKt.contains(path, "/Android/data/", false)) {
                try {
                    PackageManager packageManager = this.context.getPackageManager();
                    // The folder name is taken as a package name, so a folder named
                    // com.example.app under /Android/data/ shows that app's icon; if no such app
                    // is installed the lookup throws, the catch swallows it and the cover stays
                    // empty.
                    String packageName = fileItem.name;
                    Intrinsics.checkNotNull(packageName);
                    Drawable applicationIcon = packageManager.getApplicationIcon(packageName);
                    Intrinsics.checkNotNullExpressionValue(applicationIcon, "context.packageManager.g…tionIcon(fileItem.name!!)");
                    // The drawable comes from the package manager rather than a file, so disk
                    // caching is turned off for it.
                    Glide.with(this.context).asDrawable().load(applicationIcon).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(fileViewHolder.cover);
                } catch (Exception ignored) {
                }
            }
        }
        // Hidden entries are drawn at half opacity; the alpha is set on every bind, so recycled
        // rows go back to 1.0.
        fileViewHolder.icon.setAlpha(fileItem.isHidden ? 0.5f : 1.0f);
        TextView textView = fileViewHolder.title;
        String name = fileItem.name;
        Intrinsics.checkNotNull(name);
        // Single quotes are kept as they are for display, e.g. "it's" is shown as "it's".
        String replaceAll = Pattern.compile("'").matcher(name).replaceAll("'");
        Intrinsics.checkNotNullExpressionValue(replaceAll, "nativePattern.matcher(in…).replaceAll(replacement)");
        textView.setText(replaceAll);
        // lastModified is milliseconds since the epoch, printed as year-month-day and 24-hour time
        // in the default locale and time zone.
        fileViewHolder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(fileItem.lastModified)));
        // Directories show an empty size.
        fileViewHolder.size.setText(!fileItem.isDirectory ? Formatter.formatFileSize(this.context, fileItem.size) : "");
        if (this.selectedItems.containsKey(Integer.valueOf(i))) {
            // 0 is VISIBLE and 8 is GONE, so an unselected row's check mark takes no space.
            fileViewHolder.checkedIcon.setVisibility(0);
        } else {
            fileViewHolder.checkedIcon.setVisibility(8);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // One row per entry; selection does not change the count.
        return this.items.size();
    }
}
