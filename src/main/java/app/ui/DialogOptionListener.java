/*
 * Serves choices in the bookmark screen's dialogs, picked by $kind. Kind 0 stores the chosen sort
 * option and reloads the current folder. Kind 1 and any other kind each start a different
 * coroutine on the IO dispatcher in the fragment's lifecycle scope.
 */
package app.ui;

import android.content.DialogInterface;

import app.download.PrefsKt;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.internal.Intrinsics;

public final class DialogOptionListener implements DialogInterface.OnClickListener {
    public final int $kind;
    public final BookmarkFragment fragment;

    public DialogOptionListener(BookmarkFragment bookmarkFragment, int n6) {
        this.$kind = n6;
        this.fragment = bookmarkFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n6) {
        switch (this.$kind) {
            case 0: {
                BookmarkFragment bookmarkFragment = this.fragment;
                BookmarkFragment.Factory factory = BookmarkFragment.Factory;
                Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
                PrefsKt prefs = PrefsKt.INSTANCE;
                // n6 is the index of the clicked item in the dialog's list, stored as-is as the
                // sort setting; for example, the third choice stores 2.
                PrefsKt.setBookmarkSortBy("sp_bookmark_sort_by", n6);
                // Reloading the folder applies the new order at once, before the dialog is
                // dismissed.
                bookmarkFragment.navigateTo(bookmarkFragment.currentFolder);
                dialogInterface.dismiss();
                return;
            }
            case 1: {
                BookmarkFragment bookmarkFragment = this.fragment;
                Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
                // The lifecycle scope cancels the work if the fragment is destroyed, and the IO
                // dispatcher keeps it off the main thread.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(bookmarkFragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, new BookmarkReadCoroutine(bookmarkFragment, null));
                return;
            }
            default: {
                BookmarkFragment bookmarkFragment = this.fragment;
                Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(bookmarkFragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, new BookmarkCopyCoroutine(bookmarkFragment, null));
                return;
            }
        }
    }
}
