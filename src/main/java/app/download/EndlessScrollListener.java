package app.download;

import app.files.ui.RecordAdapter2;
import app.ui.HistoryFragment;
import app.ui.ViewActionRunnable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    public final LinearLayoutManager layoutManager;
    public boolean loading = true;
    public int currentPage = 1;
    public int previousTotal = 0; // Used to track if the total item count has increased
    /** The history screen whose list pages in, and the view the refresh is posted to. */
    public final HistoryFragment fragment;
    public final ViewGroup container;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager, HistoryFragment fragment, ViewGroup container) {
        this.layoutManager = linearLayoutManager;
        this.fragment = fragment;
        this.container = container;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // RecyclerView also reports zero deltas after layout; these never load a page.
        if (dx == 0 && dy == 0) return;
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // A new total past the recorded one ends the wait, allowing the next page.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Close to the end of the list: load the next page of 100 items into the adapter
        if (!loading && firstVisibleItem >= totalItemCount - 10) {
            currentPage++;
            // The screen and the view to post to are the listener's own fields.
            EndlessScrollListener loader = this;
            RecordAdapter2 adapter = loader.fragment.adapter;
            String query = adapter.query;
            Integer limit = 100;
            if (query == null) {
                adapter.records.addAll(adapter.store.getRecords(adapter.records.size(), limit));
            } else {
                adapter.records.addAll(adapter.store.searchRecords(query, adapter.records.size(), limit));
            }
            ViewGroup container = loader.container;
            HistoryFragment fragment = loader.fragment;
            container.post(new ViewActionRunnable(fragment));
            // Blocks further loads until the item count grows.
            loading = true;
        }
    }
}
