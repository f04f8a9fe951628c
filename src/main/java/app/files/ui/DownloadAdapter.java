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

/**
 * Binds each Download to a row with its name, size, time and a type icon. Selection is keyed by
 * adapter position, so the highlight follows the position, not the Download object.
 */
public final class DownloadAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List<Download> items;
    public final ArrayMap<Integer, Download> selectedItems;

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
        Intrinsics.checkNotNullParameter(list, "list");
        this.context = context;
        this.items = list;
        this.selectedItems = new ArrayMap<>();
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
        // Holders are recycled, so progress is zeroed and the start button hidden on every bind.
        // INVISIBLE (4) keeps its layout space.
        downloadViewHolder.progressBar.setProgress(0);
        downloadViewHolder.startButton.setVisibility(4);
        File file = new File(download.path);
        // Whether the file is still on disk decides the whole row. Only an existing file gets a
        // size and an icon; a missing one keeps whatever icon the recycled holder last had.
        if (file.exists()) {
            downloadViewHolder.title.setText(download.filename);
            TextView textView = downloadViewHolder.progressText;
            String formatFileSize = Formatter.formatFileSize(this.context, file.length());
            Context context = this.context;
            // A null time is shown as 0L rather than skipped.
            Long l = download.time;
            textView.setText(formatFileSize + " | " + ToastUtils.formatTime(context, l != null ? l.longValue() : 0L));
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilesKt.getExtension(file));
            // An unknown extension gives null or an empty type, and both get the generic file
            // icon.
            if (mimeTypeFromExtension == null || mimeTypeFromExtension.length() == 0) {
                downloadViewHolder.icon.setImageResource(R.drawable.file);
            } else if (Intrinsics.areEqual(mimeTypeFromExtension, "application/vnd.android.package-archive")) {
                // Glide keys a resource load by the app version and night mode, so the cached icon
                // is refreshed after an update or a theme switch.
                Integer iconResource = R.drawable.file_android;
                Glide.with(downloadViewHolder.icon).load(iconResource).placeholder(R.drawable.file_android)
                        .into(downloadViewHolder.icon);
                /*
                 * The first commit inlined Glide's own request-manager lookup and resource
                 * signature here (private Glide internals, which do not compile against the
                 * library); the call above is what they amount to. Kept as they were:
                // Pick the request manager scoped to the fragment or activity that hosts the icon.
                View view = downloadViewHolder.icon;
                // Which request manager the icon load is tied to decides whose lifecycle can pause
                // or clear it.
                w2.l_2 requestManagerRetriever = d2.b_2.c(view.getContext());
                d2.h_2 requestManager;
                // When this check passes, the load is tied to the application context, and no
                // screen is looked up.
                if (d3.j_2.h()) {
                    requestManager = requestManagerRetriever.f(view.getContext().getApplicationContext());
                } else {
                    Objects.requireNonNull(view.getContext(),
                            "Unable to obtain a request manager for a view without a Context");
                    Activity activity = w2.l_2.a(view.getContext());
                    if (activity != null) {
                        if (activity instanceof z0.g_2) {
                            z0.g_2 fragmentActivity = (z0.g_2) activity;
                            // The map is emptied before it is filled so that entries left from an
                            // earlier bind cannot match this view.
                            requestManagerRetriever.f.clear();
                            w2.l_2.c(fragmentActivity.m().M(), requestManagerRetriever.f);
                            View contentView = fragmentActivity.findViewById(android.R.id.content);
                            androidx.fragment.app.k_2 supportFragment = null;
                            // Walks up from the icon towards the content view and stops at the
                            // first view that maps to a fragment. It also stops when the parent is
                            // no longer a View, which happens for a detached row.
                            for (; !view.equals(contentView); view = (View) view.getParent()) {
                                supportFragment = requestManagerRetriever.f.getOrDefault(view, null);
                                if (supportFragment != null || !(view.getParent() instanceof View)) {
                                    break;
                                }
                            }
                            // Emptied again afterwards so the map holds no views or fragments
                            // between binds.
                            requestManagerRetriever.f.clear();
                            if (supportFragment != null) {
                                Objects.requireNonNull(supportFragment.M(),
                                        "You cannot start a load on a fragment before it is attached or after it is destroyed");
                                if (d3.j_2.h()) {
                                    requestManager = requestManagerRetriever.f(supportFragment.M().getApplicationContext());
                                } else {
                                    if (supportFragment.J() != null) {
                                        requestManagerRetriever.i.c(supportFragment.J());
                                    }
                                    FragmentManager manager = supportFragment.L();
                                    requestManager = requestManagerRetriever.k(supportFragment.M(), manager, supportFragment,
                                            supportFragment.l0());
                                }
                            } else {
                                // No hosting fragment was found, so the load is scoped to the
                                // activity itself.
                                requestManager = requestManagerRetriever.g(fragmentActivity);
                            }
                        } else {
                            // Same walk for an activity that is not of that type, using the
                            // platform fragment manager.
                            requestManagerRetriever.g.clear();
                            requestManagerRetriever.b(activity.getFragmentManager(), requestManagerRetriever.g);
                            View contentView = activity.findViewById(android.R.id.content);
                            Fragment fragment = null;
                            for (; !view.equals(contentView); view = (View) view.getParent()) {
                                fragment = requestManagerRetriever.g.getOrDefault(view, null);
                                if (fragment != null || !(view.getParent() instanceof View)) {
                                    break;
                                }
                            }
                            requestManagerRetriever.g.clear();
                            if (fragment == null) {
                                requestManager = requestManagerRetriever.e(activity);
                            } else {
                                // A fragment with no activity cannot scope a load, so this fails
                                // loudly instead of falling back.
                                if (fragment.getActivity() == null) {
                                    throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
                                }
                                if (!d3.j_2.h()) {
                                    if (fragment.getActivity() != null) {
                                        requestManagerRetriever.i.c(fragment.getActivity());
                                    }
                                    android.app.FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                                    requestManager = requestManagerRetriever.d(fragment.getActivity(), childFragmentManager,
                                            fragment, fragment.isVisible());
                                } else {
                                    requestManager = requestManagerRetriever.f(fragment.getActivity().getApplicationContext());
                                }
                            }
                        }
                    } else {
                        // The context does not resolve to an activity, so only the application
                        // context is left.
                        requestManager = requestManagerRetriever.f(view.getContext().getApplicationContext());
                    }
                }
                Integer iconResource = R.drawable.file_android;
                d2.g_2 requestBuilder = requestManager.n();
                d2.g_2 iconRequest = requestBuilder.H(iconResource);
                // Sign the request with the app version and the night mode so the cached icon is refreshed.
                Context requestContext = requestBuilder.A;
                // One version key per package name is kept in a shared map, so the package lookup
                // runs only on the first bind.
                ConcurrentMap<String, g2.c_2> versionKeys = c3.b_2.a;
                String packageName = requestContext.getPackageName();
                g2.c_2 versionKey = versionKeys.get(packageName);
                if (versionKey == null) {
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = requestContext.getPackageManager().getPackageInfo(requestContext.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e("AppVersionSignature", "Cannot resolve info for" + requestContext.getPackageName(), e);
                    }
                    // If the package cannot be resolved, a random UUID stands in for the version.
                    // Its key then matches nothing cached earlier.
                    String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
                    versionKey = new c3.d_2(version);
                    // putIfAbsent lets concurrent binds agree on a single key. The loser of the
                    // race adopts the stored one.
                    g2.c_2 existingKey = versionKeys.putIfAbsent(packageName, versionKey);
                    if (existingKey != null) {
                        versionKey = existingKey;
                    }
                }
                // 0x30 masks the night-mode bits of uiMode, e.g. 0x20 in night mode and 0x10 in
                // day mode. A theme switch therefore changes the signature.
                int uiMode = requestContext.getResources().getConfiguration().uiMode & 0x30;
                c3.a_2 signature = new c3.a_2(uiMode, versionKey);
                ((d2.g_2) iconRequest.a((z2.h_2) new z2.h_2().s(signature)).n(R.drawable.file_android))
                        .G(downloadViewHolder.icon);
                 */
            } else if (Intrinsics.areEqual(mimeTypeFromExtension, "application/zip") || Intrinsics.areEqual(mimeTypeFromExtension, "application/gzip") || Intrinsics.areEqual(mimeTypeFromExtension, "application/x-7z-compressed") || Intrinsics.areEqual(mimeTypeFromExtension, "application/x-rar-compressed")) {
                downloadViewHolder.icon.setImageResource(R.drawable.file_zip_box);
            } else if (!Intrinsics.areEqual(mimeTypeFromExtension, "application/json") && !Intrinsics.areEqual(mimeTypeFromExtension, "application/xml")) {
                if (Intrinsics.areEqual(mimeTypeFromExtension, "application/pdf")) {
                    downloadViewHolder.icon.setImageResource(R.drawable.file_pdf);
                } else if (StringsKt.contains(mimeTypeFromExtension, "audio/", false)) {
                    // The music icon is set first and is only replaced if an embedded picture
                    // decodes.
                    downloadViewHolder.icon.setImageResource(R.drawable.file_music);
                    try {
                        String absolutePath = file.getAbsolutePath();
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        Bitmap bitmap = null;
                        try {
                            mediaMetadataRetriever.setDataSource(absolutePath);
                            byte[] embeddedPicture = mediaMetadataRetriever.getEmbeddedPicture();
                            if (embeddedPicture != null) {
                                bitmap = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
                            }
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } finally {
                            // The retriever is released in finally, even when setDataSource
                            // rejects the path.
                            mediaMetadataRetriever.release();
                        }
                        if (bitmap != null) {
                            downloadViewHolder.icon.setImageBitmap(bitmap);
                        }
                    } catch (Exception ignored) {
                    }
                } else if (StringsKt.contains(mimeTypeFromExtension, "video/", false)) {
                    RequestManager requestManager = Glide.with(this.context);
                    requestManager.applyDefaultRequestOptions(new RequestOptions().frame(4000000L).centerCrop().error(R.drawable.file_video).placeholder(R.drawable.file_video));
                    requestManager.asDrawable().load(file).thumbnail(0.1f).into(downloadViewHolder.icon);
                } else if (StringsKt.contains(mimeTypeFromExtension, "image/", false)) {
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
            // The strikethrough spans the whole filename to mark the file as missing.
            spannableString.setSpan(new StrikethroughSpan(), 0, download.filename.length(), 0);
            downloadViewHolder.title.setText(spannableString);
            TextView textView2 = downloadViewHolder.progressText;
            StringBuilder sb = new StringBuilder();
            // A missing file shows a fixed label in place of the size, and its time still follows.
            sb.append("不存在");
            sb.append(" | ");
            Context context3 = this.context;
            Long l2 = download.time;
            sb.append(ToastUtils.formatTime(context3, l2 != null ? l2.longValue() : 0L));
            textView2.setText(sb.toString());
        }
        if (this.selectedItems.containsKey(Integer.valueOf(i))) {
            // Selected rows get black at alpha 0x37 (about 22%). Unselected rows are set to 0,
            // which is transparent, to clear a recycled tint.
            downloadViewHolder.itemView.setBackgroundColor(Color.parseColor("#37000000"));
        } else {
            downloadViewHolder.itemView.setBackgroundColor(0);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }
}
