package app.ui;

import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.dao.WebSetupDao;
import app.bookmark.model.WebSetup;

import org.dalvolor.b2.database.AppDatabase;

/**
 * The constructor decides the mode. Mode 0 sends the resource url at position to the browser. Mode
 * 1 deletes the web setup entry at position.
 */
public final class ActionMenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final Object target;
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
        // Any mode other than 0 takes the web setup path.
        switch (this.mode) {
            case 0:
                WebResourceFragment.ResourceListFragment resourceListFragment = (WebResourceFragment.ResourceListFragment) target;
                int i = this.position;
                z0.g_2 activity = resourceListFragment.J();
                if (activity != null) {
                    FragmentManager fragmentManager = activity.m();
                    if (fragmentManager != null) {
                        d6.f_2[] pairArr = new d6.f_2[1];
                        String url = resourceListFragment.resources.get(i).url;
                        // The url is passed under the key bundleKey_loadUrl, with request key
                        // requestKey_browser.
                        pairArr[0] = new d6.f_2<>("bundleKey_loadUrl", url);
                        fragmentManager.g0("requestKey_browser", h.d_2.b(pairArr));
                    }
                }
                // The click is consumed even when no activity is attached and nothing is sent.
                return true;
            default:
                WebSetupFragment webSetupFragment = (WebSetupFragment) target;
                int i2 = this.position;
                AppDatabase instance = AppDatabase.INSTANCE;
                WebSetupDao webSetupDao = AppDatabase.getInstance().getWebPasswordDao();
                // The database row is deleted only if one matches the url. The list entry is
                // removed either way.
                WebSetup webSetup = webSetupDao.findByUrl(webSetupFragment.lists.get(i2));
                if (webSetup != null) {
                    webSetupDao.delete(webSetup);
                }
                // Removing the entry shifts every later position down by one. The adapter call
                // below uses the same position.
                webSetupFragment.lists.remove(i2);
                RecyclerView.Adapter adapter = webSetupFragment.adapter;
                adapter.a_5.f(i2, 1);
                return true;
        }
    }
}
