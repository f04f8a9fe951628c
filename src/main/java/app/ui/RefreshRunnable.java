/*
 * Work posted for the bookmark screen, picked by $kind. Kind 0 stops the pull-to-refresh spinner,
 * and any other kind scrolls the bookmark list to its end. Both read the fragment's binding when
 * they run, not when they are posted.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.databinding.ActionModeHolder;

import kotlin.jvm.internal.Intrinsics;

public final class RefreshRunnable implements Runnable {
    public final BookmarkFragment fragment;
    public final int $kind;

    public RefreshRunnable(BookmarkFragment bookmarkFragment, int n6) {
        this.$kind = n6;
        this.fragment = bookmarkFragment;
    }

    @Override
    public final void run() {
        Integer n6 = null;
        SwipeRefreshLayout swipeRefreshLayout = null;
        switch (this.$kind) {
            case 0: {
                BookmarkFragment bookmarkFragment = this.fragment;
                Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
                ActionModeHolder binding = bookmarkFragment.binding;
                SwipeRefreshLayout refreshLayout = binding == null ? null : binding.refreshLayout;
                // Kind 0 requires the binding and its refresh layout; a null here throws instead
                // of skipping.
                Intrinsics.checkNotNull(refreshLayout);
                // setRefreshing(false) is called only while the refresh indicator is showing.
                if (refreshLayout.isRefreshing()) {
                    ActionModeHolder binding2 = bookmarkFragment.binding;
                    if (binding2 != null) {
                        swipeRefreshLayout = binding2.refreshLayout;
                    }
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                return;
            }
            default: {
                BookmarkFragment bookmarkFragment = this.fragment;
                Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
                ActionModeHolder binding = bookmarkFragment.binding;
                if (binding != null) {
                    RecyclerView recyclerView = binding.recyclerView;
                    if (recyclerView != null) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            n6 = adapter.getItemCount();
                        }
                        // A list with no adapter leaves n6 null and fails this check instead of
                        // scrolling.
                        Intrinsics.checkNotNull(n6);
                        // The position passed is the item count itself; for 10 items it is 10, one
                        // past the last index 9.
                        recyclerView.scrollToPosition(n6);
                    }
                }
                return;
            }
        }
    }
}
