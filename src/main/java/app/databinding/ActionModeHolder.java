/*
 * Holds the bookmark manager layout's views so callers reach them through fields instead of
 * repeated lookups. inflate builds the view tree and hands it to bind. bind finds four required
 * children in a fixed order, stops at the first one that is absent, and builds the holder with the
 * root cast to CoordinatorLayout. The constructor also fills two alias fields that point to the
 * same objects as swipeRefreshLayout and toolbar.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.BaseRecyclerView;
import org.dalvolor.b2.widget.ToolbarActionMode;

/**
 * View binding of layout fragment_bookmark (the bookmark manager), written by hand with the views
 * its code uses.
 */
public final class ActionModeHolder implements ViewBinding {
    public final CoordinatorLayout root;
    public final BaseRecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    /** The same view as swipeRefreshLayout (name used by RefreshRunnable and BookmarkFileListener). */
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView tabRecyclerView;
    public final ToolbarActionMode toolbar;
    /** The same view as toolbar (name used by ActionModeClickListener). */
    public final ToolbarActionMode actionMode;

    public ActionModeHolder(CoordinatorLayout root, BaseRecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout,
                            RecyclerView tabRecyclerView, ToolbarActionMode toolbar) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.refreshLayout = swipeRefreshLayout;
        this.tabRecyclerView = tabRecyclerView;
        this.toolbar = toolbar;
        this.actionMode = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * Inflates with attachToParent false and adds the view afterwards, so bind always gets the
     * layout's own root. parent must be non-null when attachToParent is true.
     */
    public static ActionModeHolder inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.fragment_bookmark, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Writes each id into id just before its lookup, so when a lookup returns null the exception
     * names that id. For example, if recyclerView is found but swipeRefreshLayout is not, the
     * message names R.id.swipeRefreshLayout and the later lookups never run.
     */
    public static ActionModeHolder bind(View view) {
        int id = R.id.recyclerView;
        BaseRecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(view, id);
            if (swipeRefreshLayout != null) {
                id = R.id.tab_recyclerView;
                RecyclerView tabRecyclerView = ViewBindings.findChildViewById(view, id);
                if (tabRecyclerView != null) {
                    id = R.id.toolbar;
                    ToolbarActionMode toolbar = ViewBindings.findChildViewById(view, id);
                    if (toolbar != null) {
                        // The root must be a CoordinatorLayout; any other root type fails here
                        // with ClassCastException rather than NullPointerException.
                        return new ActionModeHolder((CoordinatorLayout) view, recyclerView, swipeRefreshLayout, tabRecyclerView, toolbar);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
