/*
 * Handles the filter-rule screen's toolbar menu and the results of its file import and export
 * pickers, acting on the UserRuleFragment it is given. Menu clicks add a rule, start the import or
 * export launcher, check or uncheck every rule, or narrow the shown list. Each check change is
 * written through the fragment's dao and then reported to its adapter. The action field is read
 * only by onActivityResult: 1 treats the result Uri as a file to import on a background coroutine,
 * and any other value treats it as a destination for the exported rules.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.BackupManager;
import app.bookmark.dao.RuleDao;
import app.bookmark.dao.RuleDaoImpl;
import app.bookmark.model.FilterRule;
import app.ui2.ErrorToast;
import app.util.ToastUtils;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dalvolor.b2.R;

public final class FileResultListener implements Toolbar.OnMenuItemClickListener, ActivityResultCallback {
  /**
   * Selects the result path in onActivityResult; menu handling ignores it, so the same class can
   * back both the import and the export launcher.
   */
  public final int action;
  public final UserRuleFragment fragment;

  public FileResultListener(UserRuleFragment userRuleFragment, int action) {
    this.action = action;
    this.fragment = userRuleFragment;
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    UserRuleFragment userRuleFragment = this.fragment;
    int mode = UserRuleFragment.initialMode;
    Intrinsics.checkNotNullParameter(userRuleFragment, "this$0");
    int itemId = menuItem.getItemId();
    // Item ids are matched in a nested chain: 0 opens the edit dialog with -1, 2 starts import, 3
    // starts export, 4 checks all, 5 unchecks all, and 7, 8 and 9 change which rules are listed;
    // other ids do nothing.
    if (itemId != 0) {
      if (itemId != 2) {
        if (itemId != 3) {
          if (itemId != 4) {
            if (itemId == 5) {
              // uncheck every rule
              Iterator<FilterRule> it = userRuleFragment.rules.iterator();
              int index = 0;
              while (it.hasNext()) {
                FilterRule next = it.next();
                int nextIndex = index + 1;
                // Guards the running index against int overflow: past Integer.MAX_VALUE rules it
                // would turn negative, so the loop throws instead of refreshing a wrong row.
                if (index < 0) {
                  CollectionsKt.throwIndexOverflow();
                  throw null;
                }
                FilterRule filterRule = next;
                // Only rules that are currently checked are touched, so each costs one dao update
                // and one row refresh; rules already unchecked are left alone.
                if (filterRule.checked) {
                  filterRule.checked = false;
                  RuleDao dao = userRuleFragment.dao;
                  if (dao == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dao");
                    throw null;
                  }
                  ((RuleDaoImpl) dao).update(filterRule);
                  userRuleFragment.rules.get(index).checked = false;
                  RecyclerView.Adapter adapter = userRuleFragment.adapter;
                  if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                  }
                  // Refreshing just this position keeps the other rows from being rebound.
                  adapter.notifyItemChanged(index);
                }
                index = nextIndex;
              }
            } else if (itemId == 8 || itemId == 9 || itemId == 7) {
              int itemId2 = menuItem.getItemId();
              List<FilterRule> list = null;
              // 8 keeps rules whose text contains "@@", 9 those containing "##", and 7 takes every
              // stored rule; for example rules "a.com", "@@b.com" and "c.com##.ad" give one row
              // under 8, one under 9 and three under 7.
              if (itemId2 == 8) {
                RuleDao dao = userRuleFragment.dao;
                if (dao == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("dao");
                  throw null;
                }
                List<FilterRule> all = ((RuleDaoImpl) dao).getAll();
                list = new ArrayList<>();
                for (Object item : (ArrayList) all) {
                  FilterRule filterRule2 = (FilterRule) item;
                  String ruleText = filterRule2.url;
                  // A rule whose url is null makes this check throw rather than being skipped.
                  Intrinsics.checkNotNull(ruleText);
                  if (ruleText.contains("@@")) {
                    list.add(filterRule2);
                  }
                }
              } else if (itemId2 == 9) {
                RuleDao dao = userRuleFragment.dao;
                if (dao == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("dao");
                  throw null;
                }
                List<FilterRule> all2 = ((RuleDaoImpl) dao).getAll();
                list = new ArrayList<>();
                for (Object item : (ArrayList) all2) {
                  FilterRule filterRule3 = (FilterRule) item;
                  String ruleText2 = filterRule3.url;
                  Intrinsics.checkNotNull(ruleText2);
                  if (ruleText2.contains("##")) {
                    list.add(filterRule3);
                  }
                }
              } else if (itemId2 == 7) {
                RuleDao dao = userRuleFragment.dao;
                if (dao == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("dao");
                  throw null;
                }
                list = ((RuleDaoImpl) dao).getAll();
              }
              // The shown list is replaced in place and redrawn whole; stored rules are not
              // changed, only which of them the adapter shows.
              if (list != null) {
                userRuleFragment.rules.clear();
                userRuleFragment.rules.addAll(list);
                RecyclerView.Adapter adapter2 = userRuleFragment.adapter;
                if (adapter2 == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("adapter");
                  throw null;
                }
                adapter2.notifyDataSetChanged();
              }
            }
          } else {
            // check every rule
            int index2 = 0;
            // Mirrors the uncheck loop: only unchecked rules are set, saved and refreshed by their
            // position.
            for (FilterRule filterRule4 : userRuleFragment.rules) {
              int nextIndex2 = index2 + 1;
              if (index2 < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
              }
              FilterRule filterRule5 = filterRule4;
              if (!filterRule5.checked) {
                filterRule5.checked = true;
                RuleDao dao = userRuleFragment.dao;
                if (dao == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("dao");
                  throw null;
                }
                ((RuleDaoImpl) dao).update(filterRule5);
                userRuleFragment.rules.get(index2).checked = true;
                RecyclerView.Adapter adapter3 = userRuleFragment.adapter;
                if (adapter3 == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("adapter");
                  throw null;
                }
                adapter3.notifyItemChanged(index2);
              }
              index2 = nextIndex2;
            }
          }
        } else {
          try {
            // The string is the suggested name for the new file; if launching fails, the exception
            // becomes a toast instead of a crash.
            userRuleFragment.exportLauncher.launch("filter_rule.txt");
          } catch (Exception e) {
            ToastUtils.showRes(userRuleFragment.requireContext(), R.string.toast_intent_failed);
          }
        }
      } else {
        try {
          // The argument is the MIME type the picker is asked for; a failed launch is reported the
          // same way as for export.
          userRuleFragment.importLauncher.launch("text/plain");
        } catch (Exception e) {
          ToastUtils.showRes(userRuleFragment.requireContext(), R.string.toast_intent_failed);
        }
      }
    } else {
      userRuleFragment.showEditDialog(-1);
    }
    // True for every id, known or not, so the click always counts as handled.
    return true;
  }

  @Override
  public void onActivityResult(Object result) {
    switch (this.action) {
      case 1:
        UserRuleFragment userRuleFragment = this.fragment;
        Uri uri = (Uri) result;
        int mode = UserRuleFragment.initialMode;
        Intrinsics.checkNotNullParameter(userRuleFragment, "this$0");
        // A null Uri, as when the picker is dismissed, ends this case with no toast at all.
        if (uri != null) {
          ToastUtils.show(userRuleFragment.requireContext(), userRuleFragment.getString(R.string.toast_wait_a_minute));
          try {
            // Reading and storing the rules runs on the IO dispatcher in the fragment's lifecycle
            // scope, so the work is cancelled when that lifecycle ends; the catch only sees
            // failures to start the coroutine, not errors thrown inside importRules.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(userRuleFragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> ImportRulesCoroutineKt.importRules(userRuleFragment, uri, continuation));
          } catch (Exception e) {
            ErrorToast.showError(e, userRuleFragment.requireContext());
          }
        }
        return;
      default:
        Fragment userRuleFragment2 = this.fragment;
        Uri uri2 = (Uri) result;
        int mode2 = UserRuleFragment.initialMode;
        Intrinsics.checkNotNullParameter(userRuleFragment2, "this$0");
        // A null Uri skips straight to the failure toast below.
        if (uri2 != null) {
          try {
            Context context = userRuleFragment2.getContext();
            ContentResolver contentResolver = context == null ? null : context.getContentResolver();
            if (contentResolver != null) {
              OutputStream stream = contentResolver.openOutputStream(uri2);
              if (stream != null) {
                // The stream is closed both after a successful write and when exportFilterRules
                // throws; in the second case the original throwable is rethrown once the close is
                // done.
                try {
                  BackupManager.exportFilterRules(stream);
                } catch (Throwable th) {
                  try {
                    throw th;
                  } finally {
                    CloseableKt.closeFinally(stream, th);
                  }
                }
                CloseableKt.closeFinally(stream, null);
              }
            }
            ToastUtils.show(userRuleFragment2.requireContext(), userRuleFragment2.getString(R.string.toast_successful));
            return;
          } catch (Exception e) {
          }
        }
        // Reached on a null Uri or after any Exception in the block above; Errors are not caught
        // and propagate.
        ToastUtils.show(userRuleFragment2.requireContext(), userRuleFragment2.getString(R.string.toast_failed));
        return;
    }
  }
}
