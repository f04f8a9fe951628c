/*
 * Runs a menu item's action for the screen that created the listener. Each screen has its own
 * constructor, which fixes both the branch and the owner's type. One branch clears data in a
 * coroutine and one deletes a saved WebSetup row and leaves the screen. Another empties the
 * keyword records, and the remaining two navigate or open an edit dialog. The menu item argument
 * itself is never read.
 */
package app.settings;

import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import app.ui.DownloadManagerFragment;
import app.ui.SearchEngineListFragment;
import app.ui.SearchFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.bookmark.dao.EntityDao;
import app.bookmark.dao.WebSetupDao;
import app.bookmark.model.WebSetup;
import app.download.BitmapUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import org.dalvolor.b2.database.AppDatabase;

/**
 * One menu listener shared by several screens. The constructor sets type, and owner must be the
 * class that case casts to: 0 DataClearFragment, 1 WebSetupUpdateFragment, 2
 * DownloadManagerFragment, 3 SearchFragment, 4 SearchEngineListFragment. Every case returns true
 * to consume the click.
 */
public final class MenuClickListener implements MenuItem.OnMenuItemClickListener {
    /**
     * Set only by the constructors, so the branch always matches the type of the owner stored
     * alongside it.
     */
    public final /* synthetic */ int type;
    public final /* synthetic */ Object owner;

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.type) {
            case 0: {
                DataClearFragment dataClearFragment = (DataClearFragment) this.owner;
                int menuId = DataClearFragment.CLEAR_MENU_ID;
                Intrinsics.checkNotNullParameter(dataClearFragment, "this$0");
                // Clearing runs in DataClearCoroutine on the IO dispatcher in the fragment's
                // lifecycle scope, so the click returns before the clearing finishes.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(dataClearFragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, new DataClearCoroutine(dataClearFragment, null));
                return true;
            }
            case 1: {
                WebSetupUpdateFragment detailFragment = (WebSetupUpdateFragment) this.owner;
                Intrinsics.checkNotNullParameter(detailFragment, "this$0");
                // The skip-save flag is set first, so it is already in place when the record is
                // deleted and the fragment is popped.
                detailFragment.setSkipSave(true);
                WebSetupDao webSetupDao = detailFragment.dao;
                // dao and url are late-initialised properties. Reaching this point before they are
                // set throws UninitializedPropertyAccessException, not NullPointerException.
                if (webSetupDao == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dao");
                    throw null;
                }
                String url = detailFragment.url;
                if (url == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("url");
                    throw null;
                }
                // The lookup and delete run on the calling thread. A delete happens only when a
                // row exists for the url, so tapping this on a site with nothing saved just closes
                // the screen.
                WebSetup webSetup = webSetupDao.findByUrl(url);
                if (webSetup != null) {
                    EntityDao entityDao = detailFragment.dao;
                    if (entityDao == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dao");
                        throw null;
                    }
                    entityDao.delete(webSetup);
                }
                // Without an attached activity nothing is popped and the screen stays.
                FragmentActivity activity = detailFragment.getActivity();
                if (activity != null) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    if (manager != null) {
                        manager.popBackStack();
                    }
                }
                return true;
            }
            case 2: {
                DownloadManagerFragment downloadManagerFragment = (DownloadManagerFragment) this.owner;
                Intrinsics.checkNotNullParameter(downloadManagerFragment, "this$0");
                // Opens the download settings screen from the download manager.
                BitmapUtils.navigate(downloadManagerFragment, new DownloadSettingsFragment(), null);
                return true;
            }
            case 3: {
                SearchFragment searchFragment = (SearchFragment) this.owner;
                Intrinsics.checkNotNullParameter(searchFragment, "this$0");
                // The search history is cleared on the calling thread before the list is refreshed.
                AppDatabase.getInstance().getKeywordDao().deleteAll();
                searchFragment.refreshList();
                return true;
            }
            default: {
                SearchEngineListFragment listFragment = (SearchEngineListFragment) this.owner;
                Intrinsics.checkNotNullParameter(listFragment, "this$0");
                listFragment.showEditDialog(false, -1);
                return true;
            }
        }
    }

    /**
     * Each constructor pairs one owner type with its branch number.
     */
    public MenuClickListener(DownloadManagerFragment downloadManagerFragment) {
        this.type = 2;
        this.owner = downloadManagerFragment;
    }

    public MenuClickListener(SearchFragment searchFragment) {
        this.type = 3;
        this.owner = searchFragment;
    }

    public MenuClickListener(SearchEngineListFragment searchEngineListFragment) {
        this.type = 4;
        this.owner = searchEngineListFragment;
    }

    public MenuClickListener(WebSetupUpdateFragment detailFragment) {
        this.type = 1;
        this.owner = detailFragment;
    }

    public MenuClickListener(DataClearFragment dataClearFragment) {
        this.type = 0;
        this.owner = dataClearFragment;
    }
}
