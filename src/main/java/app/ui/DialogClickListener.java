/*
 * Handles a confirmation click for one of three list screens, choosing the action from the
 * constructor that built it. Kind 0 starts the download of the task at `index` again. Kind 1 shows
 * a loading dialog and launches `DeleteFileCoroutine` on the IO dispatcher with the index and that
 * dialog. Kind 2 deletes a search-engine entry from the dao, the in-memory list and the adapter,
 * then moves the stored selection so it stays on the same entry. `index` is read only when the
 * click happens, so the owner's list must still have that position then.
 */
package app.ui;

import android.content.DialogInterface;

import org.dalvolor.b2.R;

import app.download.DownloadHelper;
import app.browser.ui.LoadingDialogFragment;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.LifecycleOwnerKt;

/**
 * The clicked button (`which`) is never read: any button this listener is attached to runs the
 * same action.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Set only by the constructors: 0 for downloads, 1 for the file manager, 2 for search engines.
     * The default branch handles any value other than 0 and 1.
     */
    public final int kind;
    /**
     * Typed as Object because it is cast in `onClick` to the fragment type that matches `kind`.
     * The constructors keep the two in step.
     */
    public final Object owner;
    /**
     * Position in the owner's list, used as it stands at click time.
     */
    public final int index;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                final var downloadFragmentHost = (DownloadManagerFragment.DownloadingFragment) this.owner;
                final var index = (int) this.index;

                // Throws NullPointerException if the listener was built with a null fragment.
                Intrinsics.checkNotNullParameter(downloadFragmentHost, "this$0");
                // index must still be valid in tasks. The task's url and file name are passed
                // straight to startDownload.
                var task = downloadFragmentHost.tasks.get(index);
                // `requireContext` throws IllegalStateException if the fragment is no longer
                // attached when the button is pressed.
                DownloadHelper.INSTANCE.startDownload(downloadFragmentHost.requireContext(), task.url, task.filename);
                break;
            }
            case 1: {
                final var fileManagerFragment = (FileManagerFragment) this.owner;
                final var index = (int) this.index;

                Intrinsics.checkNotNullParameter(fileManagerFragment, "this$0");

                var context = fileManagerFragment.requireContext();
                var strText = context.getString(R.string.toast_wait_a_minute);
                Intrinsics.checkNotNullExpressionValue(strText, "requireContext().getStri\u2026ring.toast_wait_a_minute)");

                // The loading dialog is shown before the coroutine starts, and its AlertDialog is
                // handed to the coroutine together with the index.
                var dialogFragment = new LoadingDialogFragment(strText, false, 0, 6);
                var alertDialog = dialogFragment.showDialog(fileManagerFragment.requireContext());

                // Running on the fragment's lifecycle scope means the job is cancelled when that
                // lifecycle is destroyed. The IO dispatcher keeps the work off the main thread.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fileManagerFragment), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                        new DeleteFileCoroutine(fileManagerFragment, index, alertDialog, null));
                break;
            }
            default: {
                final var searchEngineListFragment = (SearchEngineListFragment) this.owner;
                final var index = (int) this.index;

                Intrinsics.checkNotNullParameter(searchEngineListFragment, "this$0");
                var dao = searchEngineListFragment.dao;

                // `dao` is a late-initialised property: if it was never set, this throws
                // UninitializedPropertyAccessException, and the `throw null` after it is never
                // reached.
                if (dao == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dao");
                    throw null;
                }

                // The item is read at `index` and deleted from storage before it is removed from
                // the list. Removing it first would shift the list, and the same index would then
                // name the next entry.
                dao.delete(searchEngineListFragment.items.get(index));
                searchEngineListFragment.items.remove(index);

                var adapter = searchEngineListFragment.adapter;

                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }

                // The adapter is told only after the list shrank, so its positions match the list
                // again.
                adapter.notifyItemRemoved(index);

                var singleChoiceAdapter = searchEngineListFragment.adapter;

                if (singleChoiceAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }

                // Example: if entry 3 is selected and entry 1 is removed, the selection becomes 2,
                // which is the same engine. If the removed index equals or is above the selection,
                // the index is left as it is. When they are equal, that position now holds the
                // entry that followed the removed one.
                int selectedIndex = singleChoiceAdapter.selectedIndex;
                // Keep the selection on the same entry after an earlier one was removed
                if (index < selectedIndex) {
                    singleChoiceAdapter.setSelectedIndex(selectedIndex - 1);
                    var searchEngineDao = searchEngineListFragment.dao;

                    if (searchEngineDao == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dao");
                        throw null;
                    }

                    boolean isUserAgent = searchEngineListFragment.isUserAgent;
                    var selectionAdapter = searchEngineListFragment.adapter;

                    if (selectionAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }

                    // Persists the shifted index through the dao, passing the fragment's
                    // `isUserAgent` flag along with it.
                    searchEngineDao.setSelected(isUserAgent, selectionAdapter.selectedIndex);
                }
            }
        }
    }

    /**
     * Kind 0: restart a download from the downloading list.
     */
    public DialogClickListener(DownloadManagerFragment.DownloadingFragment downloadFragmentHost, int i) {
        this.kind = 0;
        this.owner = downloadFragmentHost;
        this.index = i;
    }

    /**
     * Kind 1: background action on a file-manager entry.
     */
    public DialogClickListener(FileManagerFragment fileManagerFragment, int i) {
        this.kind = 1;
        this.owner = fileManagerFragment;
        this.index = i;
    }

    /**
     * Kind 2: delete a search-engine entry.
     */
    public DialogClickListener(SearchEngineListFragment searchEngineListFragment, int i) {
        this.kind = 2;
        this.owner = searchEngineListFragment;
        this.index = i;
    }
}
