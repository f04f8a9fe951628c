/*
 * Toggles an ad-blocking rule built from a resource URL chosen in a context menu, then shows a
 * success toast. Modes 0 and 1 check for the rule with the given dao and add or remove it through
 * AdBlocker. The exception mode edits the database rule table directly under "@@" plus the host,
 * and keeps AdBlocker.exceptionRules in step using the bare host.
 */
package app.ui;

import android.net.Uri;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.bookmark.dao.RuleDao;
import app.bookmark.dao.RuleDaoImpl;
import app.bookmark.model.FilterRule;
import app.browser.AdBlocker;
import app.util.ToastUtils;

import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;

/* Mode 0 toggles a rule for the url, mode 1 a rule for its host, other modes an exception for its host. */
public final class BlockMenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final String url;
    /**
     * Cast to RuleDaoImpl in every branch, so another RuleDao implementation fails with
     * ClassCastException on click.
     */
    public final RuleDao dao;
    public final WebResourceFragment.ResourceListFragment fragment;
    public final int mode;

    public BlockMenuClickListener(String str, RuleDao ruleDao, WebResourceFragment.ResourceListFragment resourceListFragment, int i) {
        mode = i;
        this.url = str;
        this.dao = ruleDao;
        this.fragment = resourceListFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (mode) {
            case 0:
                String str = this.url;
                RuleDao ruleDao = this.dao;
                Fragment fragment = this.fragment;
                String str2 = '|' + str;
                if (((RuleDaoImpl) ruleDao).findRule(str2) != null) {
                    AdBlocker.INSTANCE.removeBlockedDomain(str2);
                } else {
                    AdBlocker.INSTANCE.addBlockedDomain(str2);
                }
                ToastUtils.showToast(fragment.requireContext(), R.string.toast_successful);
                return true;
            case 1:
                String str3 = this.url;
                RuleDao ruleDao2 = this.dao;
                Fragment fragment2 = this.fragment;
                String host = Uri.parse(str3).getHost();
                // A URL with no host, such as a relative one, leaves all rules unchanged and shows
                // no toast, yet the click is still reported as handled.
                if (host != null) {
                    // For host "ads.example.com" the rule text is "||ads.example.com^".
                    String str4 = "||" + host + '^';
                    if (((RuleDaoImpl) ruleDao2).findRule(str4) != null) {
                        AdBlocker.INSTANCE.removeBlockedDomain(str4);
                    } else {
                        AdBlocker.INSTANCE.addBlockedDomain(str4);
                    }
                    ToastUtils.showToast(fragment2.requireContext(), R.string.toast_successful);
                }
                return true;
            default:
                String str5 = this.url;
                RuleDao ruleDao3 = this.dao;
                Fragment fragment3 = this.fragment;
                String host2 = Uri.parse(str5).getHost();
                if (host2 != null) {
                    String str6 = "@@" + host2;
                    if (((RuleDaoImpl) ruleDao3).findRule(str6) != null) {
                        AdBlocker adBlocker = AdBlocker.INSTANCE;
                        // Removing an exception deletes the stored "@@host" row only if this
                        // second lookup finds it, then drops the bare host from exceptionRules
                        // either way.
                        RuleDao speedDialDao = AppDatabase.getInstance().getRuleDao();
                        String key = "@@" + host2;
                        RuleDaoImpl ruleDaoImpl = (RuleDaoImpl) speedDialDao;
                        FilterRule rule = ruleDaoImpl.findRule(key);
                        if (rule != null) {
                            ruleDaoImpl.delete(rule);
                        }
                        AdBlocker.exceptionRules.remove(host2);
                    } else {
                        AdBlocker adBlocker2 = AdBlocker.INSTANCE;
                        RuleDao speedDialDao2 = AppDatabase.getInstance().getRuleDao();
                        String key2 = "@@" + host2;
                        RuleDaoImpl ruleDaoImpl2 = (RuleDaoImpl) speedDialDao2;
                        // Inserting only when absent keeps a repeated click from adding a
                        // duplicate row; the host joins exceptionRules only together with a new
                        // row.
                        if (ruleDaoImpl2.findRule(key2) == null) {
                            ruleDaoImpl2.insert(new FilterRule("@@" + host2, true));
                            AdBlocker.exceptionRules.add(host2);
                        }
                    }
                    // Shown after both adding and removing, since either counts as success.
                    ToastUtils.showToast(fragment3.requireContext(), R.string.toast_successful);
                }
                return true;
        }
    }
}
