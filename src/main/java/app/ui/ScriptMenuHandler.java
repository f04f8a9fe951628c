package app.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.bookmark.dao.UserScriptDao;
import app.bookmark.model.Script;

public final class ScriptMenuHandler implements z0.o_2, Toolbar.OnMenuItemClickListener {
  public final ScriptListFragment fragment;

  public ScriptMenuHandler(ScriptListFragment scriptListFragment, int type) {
    this.fragment = scriptListFragment;
  }

  @Override
  public void b(String requestKey, Bundle bundle) {
    ScriptListFragment scriptListFragment = this.fragment;
    int mode = ScriptListFragment.initialMode;
    z.d_2.k(scriptListFragment, "this$0");
    z.d_2.k(requestKey, "requestKey");
    z.d_2.k(bundle, "bundle");
    // The hash is compared first; equals then confirms, since different keys can share a hash. Any
    // other key is ignored.
    if (requestKey.hashCode() == -801663719 && requestKey.equals("requestKey_scripts")) {
      // With "edit" set, only the row at "position" is refreshed, and a missing position means row
      // 0. Otherwise the whole list is reloaded from the DAO.
      if (bundle.getBoolean("edit")) {
        int position = bundle.getInt("position", 0);
        RecyclerView.Adapter scriptAdapter = scriptListFragment.scriptAdapter;
        if (scriptAdapter != null) {
          scriptAdapter.j(position);
        } else {
          z.d_2.r("scriptAdapter");
          throw null;
        }
      } else {
        // The list is cleared before the DAO is checked, so it is left empty if dao is missing
        // when the error is thrown.
        scriptListFragment.scripts.clear();
        List<Script> list = scriptListFragment.scripts;
        UserScriptDao dao = scriptListFragment.dao;
        if (dao != null) {
          list.addAll(dao.getAll());
          RecyclerView.Adapter scriptAdapter2 = scriptListFragment.scriptAdapter;
          if (scriptAdapter2 != null) {
            scriptAdapter2.a_5.b();
          } else {
            z.d_2.r("scriptAdapter");
            throw null;
          }
        } else {
          z.d_2.r("dao");
          throw null;
        }
      }
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    Fragment scriptListFragment = this.fragment;
    int mode = ScriptListFragment.initialMode;
    z.d_2.k(scriptListFragment, "this$0");
    int itemId = menuItem.getItemId();
    // Item 0 opens the editor for a new script. Items 1 to 3 send a URL to "requestKey_browser",
    // and only when the activity and its fragment manager exist. Other ids do nothing but are
    // still reported as handled.
    if (itemId == 0) {
      x6.d_2.E(scriptListFragment, new ScriptListFragment.ScriptEditFragment(false, null, false, 4), null, 2);
    } else if (itemId == 1) {
      x6.d_2.w(scriptListFragment);
      z0.g_2 activity = scriptListFragment.J();
      if (activity != null) {
        FragmentManager manager = activity.m();
        if (manager != null) {
          manager.g0("requestKey_browser", h.d_2.b(new d6.f_2<>("bundleKey_loadUrl", "https://greasyfork.org/")));
        }
      }
    } else if (itemId == 2) {
      x6.d_2.w(scriptListFragment);
      z0.g_2 activity2 = scriptListFragment.J();
      if (activity2 != null) {
        FragmentManager manager2 = activity2.m();
        if (manager2 != null) {
          manager2.g0("requestKey_browser", h.d_2.b(new d6.f_2<>("bundleKey_loadUrl", "https://userscripts-mirror.org/")));
        }
      }
    } else if (itemId == 3) {
      x6.d_2.w(scriptListFragment);
      z0.g_2 activity3 = scriptListFragment.J();
      if (activity3 != null) {
        FragmentManager manager3 = activity3.m();
        if (manager3 != null) {
          manager3.g0("requestKey_browser", h.d_2.b(new d6.f_2<>("bundleKey_loadUrl", "file:///android_asset/script.html")));
        }
      }
    }
    return true;
  }
}
