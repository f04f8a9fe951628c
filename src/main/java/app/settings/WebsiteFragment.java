/*
 * Shows the website settings screen. Each time the screen resumes or is shown again, it fills the
 * search-engine and user-agent summaries with the title of the selected entry, found through
 * SettingsLookup. Clicks matched by title open the user-agent list, the password manager, the web
 * setup list, the website data list or the data-clear screen. The user-agent list is the
 * search-engine list fragment with "isUserAgent" set to true.
 */
package app.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import app.ui.PasswordsFragment;
import app.ui.SearchEngineListFragment;
import app.ui.WebSetupFragment;
import app.ui.WebSitesFragment;
import app.bookmark.model.UserAgent;
import app.download.BitmapUtils;
import org.dalvolor.b2.R;
import kotlin.jvm.internal.Intrinsics;

public final class WebsiteFragment extends BaseSettingsFragment {
    @Override
    public final void onResume() {
        super.onResume();
        Preference searchEnginePreference = findPreference(getString(R.string.sp_search_engine));
        // str holds the user-agent title and is set only when a selected entry exists. Otherwise
        // the summary is set to null, which clears any earlier text.
        String str = null;
        if (searchEnginePreference != null) {
            // Each lookup queries the database on the calling thread.
            UserAgent searchEngine = SettingsLookup.findDefault(false);
            searchEnginePreference.setSummary(searchEngine == null ? null : searchEngine.title);
        }
        Preference userAgentPreference = findPreference(getString(R.string.sp_user_agent));
        if (userAgentPreference != null) {
            UserAgent userAgent = SettingsLookup.findDefault(true);
            if (userAgent != null) {
                str = userAgent.title;
            }
            userAgentPreference.setSummary(str);
        }
    }

    @Override
    public final void onCreatePreferences(Bundle bundle, String str) {
        addPreferencesFromResource(R.xml.preference_website);
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The same refresh as in onResume runs when the fragment is shown again. A choice made on
        // a screen opened from here therefore appears on return even without a resume.
        if (!hidden) {
            Preference searchEnginePreference = findPreference(getString(R.string.sp_search_engine));
            String str = null;
            if (searchEnginePreference != null) {
                    UserAgent searchEngine = SettingsLookup.findDefault(false);
                searchEnginePreference.setSummary(searchEngine == null ? null : searchEngine.title);
            }
            Preference userAgentPreference = findPreference(getString(R.string.sp_user_agent));
            if (userAgentPreference != null) {
                    UserAgent userAgent = SettingsLookup.findDefault(true);
                if (userAgent != null) {
                    str = userAgent.title;
                }
                userAgentPreference.setSummary(str);
            }
        }
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        String str;
        CharSequence charSequence = preference.getTitle();
        if (charSequence == null) {
            str = null;
        } else {
            str = charSequence.toString();
        }
        if (Intrinsics.areEqual(str, getString(R.string.setting_title_user_agent))) {
            Bundle bundle = new Bundle();
            // The user-agent entry reuses the search-engine list fragment, and the only difference
            // is the "isUserAgent" argument set to true.
            bundle.putBoolean("isUserAgent", true);
            androidx.fragment.app.Fragment searchEngineListFragment = new SearchEngineListFragment();
            searchEngineListFragment.setArguments(bundle);
            BitmapUtils.navigate(this, searchEngineListFragment, null);
        } else if (Intrinsics.areEqual(str, getString(R.string.setting_title_passwords_manager))) {
            BitmapUtils.navigate(this, new PasswordsFragment(), null);
        } else if (Intrinsics.areEqual(str, getString(R.string.setting_title_websetup_list))) {
            BitmapUtils.navigate(this, new WebSetupFragment(), null);
        } else if (Intrinsics.areEqual(str, getString(R.string.setting_title_website_data))) {
            BitmapUtils.navigate(this, new WebSitesFragment(), null);
        } else if (Intrinsics.areEqual(str, getString(R.string.setting_title_clear_record))) {
            BitmapUtils.navigate(this, new DataClearFragment(), null);
        }
        // Super runs for every click, after any navigation started above.
        return super.onPreferenceTreeClick(preference);
    }
}
