package app.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import app.ui.PasswordsFragment;
import app.ui.SearchEngineListFragment;
import app.ui.WebSetupFragment;
import app.ui.WebSitesFragment;
import app.bookmark.model.UserAgent;
import navigation.BitmapUtil;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import runtime.Intrinsics;

/**
 * Website settings screen whose summaries name the default search engine and default user agent.
 */
public final class WebsiteFragment extends BaseSettingsFragment {
    @Override
    public final void A0() {
        super.A0();
        Preference searchEnginePreference = k(getString(R.string.sp_search_engine));
        String str = null;
        if (searchEnginePreference != null) {
            AppDatabase instance = AppDatabase.instance;
            // false selects the search-engine default and true the user-agent default. With no
            // default, the summary is set to null.
            UserAgent searchEngine = SettingsLookup.findDefault(false);
            searchEnginePreference.C(searchEngine == null ? null : searchEngine.name);
        }
        Preference userAgentPreference = k(getString(R.string.sp_user_agent));
        if (userAgentPreference != null) {
            AppDatabase instance = AppDatabase.instance;
            // These lookups query the database on the calling thread.
            UserAgent userAgent = SettingsLookup.findDefault(true);
            if (userAgent != null) {
                str = userAgent.name;
            }
            userAgentPreference.C(str);
        }
    }

    @Override
    public final void onCreatePreferences(Bundle bundle, String str) {
        e1(R.xml.preference_website);
    }

    @Override
    public final void w0(boolean hidden) {
        super.w0(hidden);
        if (!hidden) {
            Preference searchEnginePreference = k(getString(R.string.sp_search_engine));
            String str = null;
            if (searchEnginePreference != null) {
                AppDatabase instance = AppDatabase.instance;
                UserAgent searchEngine = SettingsLookup.findDefault(false);
                searchEnginePreference.C(searchEngine == null ? null : searchEngine.name);
            }
            Preference userAgentPreference = k(getString(R.string.sp_user_agent));
            if (userAgentPreference != null) {
                AppDatabase instance = AppDatabase.instance;
                UserAgent userAgent = SettingsLookup.findDefault(true);
                if (userAgent != null) {
                    str = userAgent.name;
                }
                userAgentPreference.C(str);
            }
        }
    }

    /**
     * Dispatch matches on the displayed title, so renamed title strings must be kept in step here.
     */
    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        String str;
        CharSequence charSequence = preference.g;
        if (charSequence == null) {
            str = null;
        } else {
            str = charSequence.toString();
        }
        if (Intrinsics.areEqual(str, getString(R.string.setting_title_user_agent))) {
            // The user-agent list reuses SearchEngineListFragment, passing isUserAgent=true in its
            // arguments, the same flag SettingsLookup uses for user agents.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isUserAgent", true);
            androidx.fragment.app.k_2 searchEngineListFragment = new SearchEngineListFragment();
            searchEngineListFragment.V0(bundle);
            BitmapUtil.navigate(this, searchEngineListFragment, null);
        } else if (Intrinsics.areEqual(str, getString(R.string.setting_title_passwords_manager))) {
            BitmapUtil.navigate(this, new PasswordsFragment(), null);
        } else if (Intrinsics.areEqual(str, getString(R.string.setting_title_websetup_list))) {
            BitmapUtil.navigate(this, new WebSetupFragment(), null);
        } else if (Intrinsics.areEqual(str, getString(R.string.setting_title_website_data))) {
            BitmapUtil.navigate(this, new WebSitesFragment(), null);
        } else if (Intrinsics.areEqual(str, getString(R.string.setting_title_clear_record))) {
            BitmapUtil.navigate(this, new DataClearFragment(), null);
        }
        return super.onPreferenceTreeClick(preference);
    }
}
