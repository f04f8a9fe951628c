package app.browser;

import app.bookmark.dao.BookmarkDao;
import app.bookmark.dao.BookmarkDaoImpl;
import app.bookmark.dao.WebPasswordDao;
import app.bookmark.dao.WebPasswordDaoImpl;
import app.bookmark.model.Bookmark;
import app.databinding.ActivityPlayerBinding;
import app.download.CacheCleaner;
import app.files.ui.BookmarkAdapter;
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

/**
 * Shared by five dialogs. tap is fixed by the constructor used, and first, second and third hold
 * that constructor's arguments in order. The casts in onClick rely on this pairing.
 */
public final class DialogActionListener2 implements DialogInterface.OnClickListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int tap;

    public DialogActionListener2(DownloadManagerFragment.OfflineRecordFragment fragment, List list, ItemListAdapter itemListAdapter) {
        this.tap = 3;
        this.first = fragment;
        this.second = list;
        this.third = itemListAdapter;
    }

    public DialogActionListener2(BookmarkFragment fragment, ToolbarActionMode mode, p6.s_2 currentFolder) {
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

    public DialogActionListener2(p6.p_2 leftVolume, p6.p_2 rightVolume, PlayerActivity activity) {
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
                    // Denies the origin; the checkbox decides whether the choice is remembered. A
                    // null callback skips the answer.
                    callback.invoke(str, false, checkBox.isChecked());
                    return;
                }
                return;
            case 1:
                p6.p_2 floatHolder = (p6.p_2) this.first;
                p6.p_2 floatHolder2 = (p6.p_2) this.second;
                PlayerActivity this$0 = (PlayerActivity) this.third;
                PlayerActivity.Companion companion = PlayerActivity.Companion;
                Intrinsics.checkNotNullParameter(floatHolder, "$leftVolume");
                Intrinsics.checkNotNullParameter(floatHolder2, "$rightVolume");
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Resets both channels to full volume and pitch to 1.0 after the timer is
                // cancelled. An uninitialised binding throws.
                floatHolder.a = 1.0f;
                floatHolder2.a = 1.0f;
                this$0.cancelTimer();
                ActivityPlayerBinding activityPlayerBinding = this$0.binding;
                if (activityPlayerBinding != null) {
                    activityPlayerBinding.player.setVolume(floatHolder.a, floatHolder2.a);
                    ActivityPlayerBinding activityPlayerBinding2 = this$0.binding;
                    if (activityPlayerBinding2 != null) {
                        activityPlayerBinding2.player.setPlayerPitch(1.0f);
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
                p6.s_2 currentFolder = (p6.s_2) this.third;
                Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
                Intrinsics.checkNotNullParameter(mode, "$mode");
                Intrinsics.checkNotNullParameter(currentFolder, "$currentFolder");
                BookmarkAdapter bookmarkAdapter = bookmarkFragment.adapter;
                if (bookmarkAdapter != null) {
                    // Moves every checked bookmark into currentFolder.a.
                    Iterator it = bookmarkAdapter.getCheckedItems().values().iterator();
                    while (it.hasNext()) {
                        Bookmark model = (Bookmark) it.next();
                        if (model.isFolder) {
                            // The old path is built from parent and title, so it must be computed
                            // before parent is overwritten below.
                            bookmarkFragment.moveRecursively(model.parent + "/" + model.title, (String) currentFolder.a);
                        }
                        model.parent = (String) currentFolder.a;
                        BookmarkDao dao = bookmarkFragment.dao;
                        if (dao != null) {
                            BookmarkDaoImpl bookmarkDaoImpl = (BookmarkDaoImpl) dao;
                            // Appends at the end: if the new parent already has 3 children,
                            // ordinal becomes 3. The count is taken before this model is updated.
                            model.ordinal = ((ArrayList) bookmarkDaoImpl.getChildren(model.parent)).size();
                            BookmarkDao dao2 = bookmarkFragment.dao;
                            if (dao2 != null) {
                                ((BookmarkDaoImpl) dao2).update(model);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("dao");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("dao");
                            throw null;
                        }
                    }
                    // Only reached after every item is updated. A null dao throws mid-loop,
                    // leaving earlier items already moved.
                    mode.finishActionMode();
                    Context context = bookmarkFragment.O0();
                    String message = bookmarkFragment.e0(R.string.toast_completed);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.toast_completed)");
                    ToastUtils.showToast(context, message);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            case 3:
                DownloadManagerFragment.OfflineRecordFragment recordFragment = (DownloadManagerFragment.OfflineRecordFragment) this.first;
                List listItems = (List) this.second;
                ItemListAdapter adapter = (ItemListAdapter) this.third;
                Intrinsics.checkNotNullParameter(recordFragment, "this$0");
                Intrinsics.checkNotNullParameter(listItems, "$listItems");
                Intrinsics.checkNotNullParameter(adapter, "$adapter");
                // Clears the files first, then empties the list and notifies the adapter so the
                // screen matches.
                CacheCleaner.clean(recordFragment.O0().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS));
                listItems.clear();
                adapter.a_5.b();
                return;
            default:
                WebPasswordDao dao3 = (WebPasswordDao) this.first;
                List list = (List) this.second;
                ItemListAdapter adapter2 = (ItemListAdapter) this.third;
                Intrinsics.checkNotNullParameter(dao3, "$dao");
                Intrinsics.checkNotNullParameter(list, "$list");
                Intrinsics.checkNotNullParameter(adapter2, "$adapter");
                WebPasswordDaoImpl webPasswordDaoImpl = (WebPasswordDaoImpl) dao3;
                webPasswordDaoImpl.database.b();
                o1.f_2 releaseAndGetStmt = webPasswordDaoImpl.clearAllStatement.a();
                webPasswordDaoImpl.database.c();
                // On failure, f() still runs and the statement is handed to d before rethrowing.
                try {
                    releaseAndGetStmt.b();
                    webPasswordDaoImpl.database.j();
                } catch (Throwable th) {
                    webPasswordDaoImpl.database.f();
                    webPasswordDaoImpl.clearAllStatement.d(releaseAndGetStmt);
                    throw th;
                }
                webPasswordDaoImpl.database.f();
                j1.l_2 statement = webPasswordDaoImpl.clearAllStatement;
                // On success, a is reset only when releaseAndGetStmt is the same object as c.
                if (releaseAndGetStmt == statement.c) {
                    statement.a.set(false);
                }
                // Reached only if the statement ran without throwing; otherwise list and adapter
                // stay unchanged.
                list.clear();
                adapter2.a_5.b();
                return;
        }
    }
}
