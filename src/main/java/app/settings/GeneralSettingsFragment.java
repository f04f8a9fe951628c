/*
 * Drives the general settings screen. It loads the general preference XML and asks for a restart
 * when the language preference changes. It keeps the search engine and user agent summaries in
 * step with their current defaults, and opens sub-screens for search engine, backup and restore,
 * and gestures. onResume and onHiddenChanged both refresh the summaries, so they are current
 * whether the screen returns by resuming or by being shown again after a fragment transaction hid
 * it.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.browser.ConfirmActionListener;
import app.bookmark.model.UserAgent;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.download.BitmapUtils;
import app.ui.SearchEngineListFragment;
import kotlin.jvm.internal.Intrinsics;
import org.dalvolor.b2.R;

public final class GeneralSettingsFragment extends BaseSettingsFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_general);
        // Below API 28 the follow-system night mode option is taken off the screen
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            PreferenceScreen screen = getPreferenceScreen();
            Preference preference = findPreference("sp_night_mode_follow_system");
            if (preference != null) {
                screen.removePreference(preference);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
        // Only a change to the key held in R.string.sp_language raises the dialog; every other key
        // is ignored.
        if (Intrinsics.areEqual(key, getString(R.string.sp_language))) {
            if ((DropDownPreference) findPreference(key) != null) {
                // The change listener can fire while the fragment is detached; requireContext
                // would then throw, so the dialog is skipped.
                if (getContext() == null) return;
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(requireContext(), 0);
                dialog.setMessage(getString(R.string.dialog_title_restart_apply_continue));
                // OK hands off to ConfirmActionListener with this fragment; the later button has a
                // null listener, so it only closes the dialog.
                dialog.setPositiveButton(android.R.string.ok, new ConfirmActionListener(this));
                dialog.setNegativeButton(getString(R.string.action_later), null);
                dialog.show();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Preference p = findPreference(getString(R.string.sp_search_engine));
            if (p != null) {
                // false is used for the search-engine entry and true for the user-agent entry; a
                // null result clears the summary instead of leaving a stale one.
                UserAgent setting = SettingsLookup.findDefault(false);
                p.setSummary(setting == null ? null : setting.title);
            }
            p = findPreference(getString(R.string.sp_user_agent));
            if (p != null) {
                UserAgent setting = SettingsLookup.findDefault(true);
                p.setSummary(setting == null ? null : setting.title);
            }
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        androidx.fragment.app.Fragment fragment = null;
        // Screens are chosen by the displayed title, not the preference key, so the compared
        // strings must equal the titles the XML assigns.
        var title = preference.getTitle();
        var key = title == null ? null : title.toString();
        if (Intrinsics.areEqual(key, getString(R.string.setting_title_search_engine))) {
            Bundle bundle = new Bundle();
            // The shared list fragment is told isUserAgent=false for this entry.
            bundle.putBoolean("isUserAgent", false);
            fragment = new SearchEngineListFragment();
            fragment.setArguments(bundle);
        } else if (Intrinsics.areEqual(key, getString(R.string.setting_title_backup_and_restore)))
            fragment = new WebDavSettingsFragment();
        else if (Intrinsics.areEqual(key, getString(R.string.setting_title_gesture))) {
            fragment = new GestureSettingsFragment();
        }
        // Navigation runs first; the super call still runs for every click and supplies the return
        // value.
        if (fragment != null) BitmapUtils.navigate(this, fragment, null);
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onResume() {
        // Same summary refresh as in onHiddenChanged, done on resume.
        super.onResume();
        Preference p = findPreference(getString(R.string.sp_search_engine));
        if (p != null) {
            UserAgent setting = SettingsLookup.findDefault(false);
            p.setSummary(setting == null ? null : setting.title);
        }
        p = findPreference(getString(R.string.sp_user_agent));
        if (p != null) {
            UserAgent setting = SettingsLookup.findDefault(true);
            p.setSummary(setting == null ? null : setting.title);
        }
    }

    public static final int ZERO = 0;
}
