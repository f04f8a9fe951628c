package app.databinding;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.dalvolor.b2.widget.BaseRecyclerView;
import org.dalvolor.b2.widget.ToolbarActionMode;

/**
 * View binding of layout fragment_filelist (the file manager), written by hand with the views its
 * code uses. FileManagerFragment looks the views up itself and builds it with the constructor.
 */
public final class FileManagerBinding implements ViewBinding {
    public final CoordinatorLayout root;
    public final FloatingActionButton fab;
    public final BaseRecyclerView fileListView;
    /** The same view as fileListView (name used by ViewActionRunnable). */
    public final BaseRecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final RecyclerView tabListView;
    public final ToolbarActionMode toolbar;
    /** The same view as toolbar (name used by FileMenuAction and DialogClickListener2). */
    public final ToolbarActionMode actionMode;
    /** The same view as swipeRefreshLayout (name used by FileListLoadTask). */
    public final SwipeRefreshLayout swipeRefresh;

    public FileManagerBinding(CoordinatorLayout root, FloatingActionButton fab, BaseRecyclerView fileListView,
                              SwipeRefreshLayout swipeRefreshLayout, RecyclerView tabListView, ToolbarActionMode toolbar) {
        this.root = root;
        this.fab = fab;
        this.fileListView = fileListView;
        this.recyclerView = fileListView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.tabListView = tabListView;
        this.toolbar = toolbar;
        this.actionMode = toolbar;
        this.swipeRefresh = swipeRefreshLayout;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
