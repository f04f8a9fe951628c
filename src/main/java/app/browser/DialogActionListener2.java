/*
 * One dialog click handler shared by five screens. Each constructor fixes the tap code and stores
 * three typed objects in untyped fields, and onClick casts them back according to that code. Code
 * 0 refuses a geolocation request, 1 resets a player's volume and pitch, 2 moves checked bookmarks
 * into a folder, 3 clears stored offline records and 4 erases saved web passwords. The casts are
 * valid only because each constructor sets its own code.
 */
package app.browser;

import kotlin.jvm.internal.Ref;

import app.bookmark.dao.BookmarkDao;
import app.bookmark.dao.WebPasswordDao;
import app.bookmark.model.Bookmark;
import org.dalvolor.b2.databinding.ActivityPlayerBinding;
import app.download.CacheCleaner;
import app.files.ui.RecordAdapter;
import app.files.ui.ItemListAdapter;
import app.ui.BookmarkFragment;
import app.ui.DownloadManagerFragment;
import app.util.ToastUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.dalvolor.b2.R;
import org.dalvolor.b2.ui.activities.PlayerActivity;
import org.dalvolor.b2.widget.ToolbarActionMode;

public final class DialogActionListener2 implements DialogInterface.OnClickListener {
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Set only by the constructors; code 4 reaches the default branch.
     */
    public final int tap;

    public DialogActionListener2(DownloadManagerFragment.OfflineRecordFragment fragment, List list, ItemListAdapter itemListAdapter) {
        this.tap = 3;
        this.first = fragment;
        this.second = list;
        this.third = itemListAdapter;
    }

    public DialogActionListener2(BookmarkFragment fragment, ToolbarActionMode mode, Ref.ObjectRef currentFolder) {
        this.tap = 2;
        this.first = fragment;
        this.second = mode;
        this.third = currentFolder;
    }

    public DialogActionListener2(GeolocationPermissions.Callback callback, String origin, CheckBox checkBox) {
        this.tap = 0;
        this.first = callback;
        this.second = origin;
        this.third = checkBox;
    }

    public DialogActionListener2(Ref.FloatRef leftVolume, Ref.FloatRef rightVolume, PlayerActivity activity) {
        this.tap = 1;
        this.first = leftVolume;
        this.second = rightVolume;
        this.third = activity;
    }

    public DialogActionListener2(WebPasswordDao dao, List list, ItemListAdapter itemListAdapter) {
        this.tap = 4;
        this.first = dao;
        this.second = list;
        this.third = itemListAdapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.tap) {
            case 0:
                GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) this.first;
                String str = (String) this.second;
                CheckBox checkBox = (CheckBox) this.third;
                Intrinsics.checkNotNullParameter(checkBox, "$checkBox");
                if (callback != null) {
                    // allow is false, so the origin is refused; the checkbox decides whether
                    // WebView retains that answer for later requests from the same origin.
                    callback.invoke(str, false, checkBox.isChecked());
                    return;
                }
                return;
            case 1:
                Ref.FloatRef floatHolder = (Ref.FloatRef) this.first;
                Ref.FloatRef floatHolder2 = (Ref.FloatRef) this.second;
                PlayerActivity this$0 = (PlayerActivity) this.third;
                Intrinsics.checkNotNullParameter(floatHolder, "$leftVolume");
                Intrinsics.checkNotNullParameter(floatHolder2, "$rightVolume");
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The FloatRef holders are shared with the code that built this listener, so its
                // later reads also see full volume (1.0).
                floatHolder.element = 1.0f;
                floatHolder2.element = 1.0f;
                this$0.cancelTimer();
                // A missing binding raises UninitializedPropertyAccessException rather than a
                // NullPointerException.
                ActivityPlayerBinding activityPlayerBinding = this$0.binding;
                if (activityPlayerBinding != null) {
                    activityPlayerBinding.videoView.setVolume(floatHolder.element, floatHolder2.element);
                    ActivityPlayerBinding activityPlayerBinding2 = this$0.binding;
                    if (activityPlayerBinding2 != null) {
                        // Pitch 1.0 returns playback to normal pitch.
                        activityPlayerBinding2.videoView.setPlayerPitch(1.0f);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            case 2:
                BookmarkFragment bookmarkFragment = (BookmarkFragment) this.first;
                ToolbarActionMode mode = (ToolbarActionMode) this.second;
                Ref.ObjectRef currentFolder = (Ref.ObjectRef) this.third;
                Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
                Intrinsics.checkNotNullParameter(mode, "$mode");
                Intrinsics.checkNotNullParameter(currentFolder, "$currentFolder");
                RecordAdapter bookmarkAdapter = bookmarkFragment.adapter;
                if (bookmarkAdapter != null) {
                    // Moves every checked bookmark into currentFolder.element.
                    Iterator it = bookmarkAdapter.getCheckedItems().values().iterator();
                    while (it.hasNext()) {
                        Bookmark model = (Bookmark) it.next();
                        // For a folder, moveRecursively gets the old path built from parent and
                        // title and the new path under currentFolder; it must run before parent is
                        // overwritten, because the old path depends on the old parent.
                        if (model.isFolder) {
                            bookmarkFragment.moveRecursively(model.parent + "/" + model.title, (String) currentFolder.element + "/" + model.title);
                        }
                        model.parent = (String) currentFolder.element;
                        BookmarkDao dao = bookmarkFragment.dao;
                        if (dao != null) {
                            // The ordinal becomes the target folder's current child count, e.g. a
                            // folder with 3 children gives ordinal 3.
                            model.ordinal = dao.getChildren(model.parent).size();
                            BookmarkDao dao2 = bookmarkFragment.dao;
                            if (dao2 != null) {
                                dao2.update(model);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("dao");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("dao");
                            throw null;
                        }
                    }
                    // Ends the selection mode and toasts completion only after the loop has saved
                    // every checked item.
                    mode.finishActionMode();
                    Context context = bookmarkFragment.requireContext();
                    String message = bookmarkFragment.getString(R.string.toast_completed);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.toast_completed)");
                    ToastUtils.showToast(context, message);
                    return;
                }
                // Reached only when adapter is null.
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            case 3:
                DownloadManagerFragment.OfflineRecordFragment recordFragment = (DownloadManagerFragment.OfflineRecordFragment) this.first;
                List listItems = (List) this.second;
                ItemListAdapter adapter = (ItemListAdapter) this.third;
                Intrinsics.checkNotNullParameter(recordFragment, "this$0");
                Intrinsics.checkNotNullParameter(listItems, "$listItems");
                Intrinsics.checkNotNullParameter(adapter, "$adapter");
                // Cleans the app-specific external Documents directory through CacheCleaner.
                CacheCleaner.clean(recordFragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));
                // The list is emptied in place and the adapter is notified, so the shown rows
                // match the cleaned storage.
                listItems.clear();
                adapter.notifyDataSetChanged();
                return;
            default:
                WebPasswordDao dao3 = (WebPasswordDao) this.first;
                List list = (List) this.second;
                ItemListAdapter adapter2 = (ItemListAdapter) this.third;
                Intrinsics.checkNotNullParameter(dao3, "$dao");
                Intrinsics.checkNotNullParameter(list, "$list");
                Intrinsics.checkNotNullParameter(adapter2, "$adapter");
                // Clears every saved password in one statement.
                dao3.clearAll();
                // Mirrors the database wipe in the displayed list so no stale rows remain.
                list.clear();
                adapter2.notifyDataSetChanged();
                return;
        }
    }
}
