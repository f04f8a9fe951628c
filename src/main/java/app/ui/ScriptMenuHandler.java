/*
 * Serves the script list screen in two roles: it listens for fragment results that report script
 * edits, and it handles the list toolbar's menu. A result under the scripts key either redraws one
 * row or reloads every script from the dao into the fragment's list. Menu items open the script
 * editor, or leave this screen and ask the browser to load a fixed page through a fragment result
 * on the activity's manager.
 */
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
import app.download.BitmapUtils;
import androidx.core.os.BundleKt;
import kotlin.Pair;

public final class ScriptMenuHandler implements androidx.fragment.app.FragmentResultListener, Toolbar.OnMenuItemClickListener {
  public final ScriptListFragment fragment;

  /**
   * type is not stored; both roles run on the same instance whatever value is passed.
   */
  public ScriptMenuHandler(ScriptListFragment scriptListFragment, int type) {
    this.fragment = scriptListFragment;
  }

  @Override
  public void onFragmentResult(String requestKey, Bundle bundle) {
    ScriptListFragment scriptListFragment = this.fragment;
    int mode = ScriptListFragment.initialMode;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scriptListFragment, "this$0");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestKey, "requestKey");
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "bundle");
    // The hash comparison rejects other keys cheaply before the full equals; any other key is
    // ignored.
    if (requestKey.hashCode() == -801663719 && requestKey.equals("requestKey_scripts")) {
      // edit true means one script changed in place, so only its row at position (0 when missing)
      // is redrawn; otherwise the list is rebuilt, which covers additions and removals.
      if (bundle.getBoolean("edit")) {
        int position = bundle.getInt("position", 0);
        RecyclerView.Adapter scriptAdapter = scriptListFragment.scriptAdapter;
        if (scriptAdapter != null) {
          scriptAdapter.notifyItemChanged(position);
        } else {
          kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("scriptAdapter");
          throw null;
        }
      } else {
        // The list is refilled in place rather than replaced; the dao must be initialized by now,
        // or this throws with the list already cleared.
        scriptListFragment.scripts.clear();
        List<Script> list = scriptListFragment.scripts;
        UserScriptDao dao = scriptListFragment.dao;
        if (dao != null) {
          list.addAll(dao.getAll());
          RecyclerView.Adapter scriptAdapter2 = scriptListFragment.scriptAdapter;
          if (scriptAdapter2 != null) {
            scriptAdapter2.notifyDataSetChanged();
          } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("scriptAdapter");
            throw null;
          }
        } else {
          kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dao");
          throw null;
        }
      }
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    Fragment scriptListFragment = this.fragment;
    int mode = ScriptListFragment.initialMode;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scriptListFragment, "this$0");
    int itemId = menuItem.getItemId();
    if (itemId == 0) {
      // Id 0 opens a fresh ScriptEditFragment; the other ids below navigate back first.
      BitmapUtils.navigate(scriptListFragment, new ScriptListFragment.ScriptEditFragment());
    } else if (itemId == 1) {
      // Ids 1 and 2 send fixed web addresses and 3 sends a page inside the app's assets, each
      // under requestKey_browser; the FragmentManager stores a result until a listener for that
      // key is active, so posting it after navigating back does not lose it.
      BitmapUtils.navigateBack(scriptListFragment);
      androidx.fragment.app.FragmentActivity activity = scriptListFragment.getActivity();
      if (activity != null) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // With no activity or manager, the result is not sent, though the navigation back has
        // already happened.
        if (manager != null) {
          manager.setFragmentResult("requestKey_browser", BundleKt.bundleOf(new Pair<>("bundleKey_loadUrl", "https://greasyfork.org/")));
        }
      }
    } else if (itemId == 2) {
      BitmapUtils.navigateBack(scriptListFragment);
      androidx.fragment.app.FragmentActivity activity2 = scriptListFragment.getActivity();
      if (activity2 != null) {
        FragmentManager manager2 = activity2.getSupportFragmentManager();
        if (manager2 != null) {
          manager2.setFragmentResult("requestKey_browser", BundleKt.bundleOf(new Pair<>("bundleKey_loadUrl", "https://userscripts-mirror.org/")));
        }
      }
    } else if (itemId == 3) {
      BitmapUtils.navigateBack(scriptListFragment);
      androidx.fragment.app.FragmentActivity activity3 = scriptListFragment.getActivity();
      if (activity3 != null) {
        FragmentManager manager3 = activity3.getSupportFragmentManager();
        if (manager3 != null) {
          manager3.setFragmentResult("requestKey_browser", BundleKt.bundleOf(new Pair<>("bundleKey_loadUrl", "file:///android_asset/script.html")));
        }
      }
    }
    // True even for unknown ids, so every click counts as handled.
    return true;
  }
}
