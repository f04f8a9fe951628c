/*
 * Handles a popup-menu click for one list row, with the behavior fixed by which constructor built
 * it. From a resource list fragment (mode 0) it hands that row's URL to the browser as a fragment
 * result. From a web setup fragment (mode 1) it deletes the stored setting matching the row's
 * entry, removes the row and notifies the adapter.
 */
package app.ui;

import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.core.os.BundleKt;

import kotlin.Pair;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.dao.WebSetupDao;
import app.bookmark.model.WebSetup;

import org.dalvolor.b2.database.AppDatabase;

public final class ActionMenuClickListener implements MenuItem.OnMenuItemClickListener {
    /**
     * Held as Object because it is one of two fragment types; mode decides which cast
     * onMenuItemClick applies.
     */
    public final Object target;
    /**
     * Index into the fragment's list; it must still be valid when the item is clicked or the list
     * access throws.
     */
    public final int position;
    public final int mode;

    public ActionMenuClickListener(WebResourceFragment.ResourceListFragment resourceListFragment, int i) {
        mode = 0;
        this.target = resourceListFragment;
        this.position = i;
    }

    public ActionMenuClickListener(WebSetupFragment webSetupFragment, int i) {
        mode = 1;
        this.target = webSetupFragment;
        this.position = i;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.mode) {
            case 0:
                WebResourceFragment.ResourceListFragment resourceListFragment = (WebResourceFragment.ResourceListFragment) target;
                int i = this.position;
                FragmentActivity activity = resourceListFragment.getActivity();
                if (activity != null) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    if (fragmentManager != null) {
                        Pair[] pairArr = new Pair[1];
                        String url = resourceListFragment.resources.get(i).url;
                        pairArr[0] = new Pair<>("bundleKey_loadUrl", url);
                        // The URL reaches the browser only through a listener registered for
                        // "requestKey_browser"; with no activity the click still returns true but
                        // does nothing.
                        fragmentManager.setFragmentResult("requestKey_browser", BundleKt.bundleOf(pairArr));
                    }
                }
                return true;
            default:
                WebSetupFragment webSetupFragment = (WebSetupFragment) target;
                int i2 = this.position;
                WebSetupDao webSetupDao = AppDatabase.getInstance().getWebSetupDao();
                // The lookup uses the row before it is removed below with the same index; a
                // missing record is skipped, but the row is still removed.
                WebSetup webSetup = webSetupDao.findByUrl(webSetupFragment.lists.get(i2));
                if (webSetup != null) {
                    webSetupDao.delete(webSetup);
                }
                webSetupFragment.lists.remove(i2);
                RecyclerView.Adapter adapter = webSetupFragment.adapter;
                adapter.notifyItemRangeRemoved(i2, 1);
                return true;
        }
    }
}
