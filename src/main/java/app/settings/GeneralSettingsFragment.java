package app.settings;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.DropDownPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import app.browser.ConfirmActionListener;
import app.bookmark.model.UserAgent;
import app.ui.SearchEngineListFragment;
import org.dalvolor.b2.R;

/**
 * General settings page. Besides its own preferences it opens the search engine, backup and
 * gesture sub-pages.
 */
public final class GeneralSettingsFragment extends BaseSettingsFragment {
    @Override
    public void f1(Bundle savedInstanceState, String rootKey) {
        e1(R.xml.preference_general);
        // Below API 28 the follow-system night mode option is taken off the screen
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            PreferenceScreen screen = c0.g;
            Preference preference = k("sp_night_mode_follow_system");
            // The list removal and the key bookkeeping below run under the screen's lock, so both
            // change together.
            synchronized (screen) {
                preference.G();
                if (preference.L == screen) {
                    preference.L = null;
                }
                // Only a preference actually in the list gets its key recorded and a refresh
                // posted. A second removal does nothing.
                if (screen.S.remove(preference)) {
                    String key = preference.k;
                    if (key != null) {
                        screen.Q.put(key, preference.c());
                        // Cancelling any queued run of screen.X before posting leaves a single
                        // pending run.
                        org.dalvolor.b2.R.removeCallbacks(screen.X);
                        org.dalvolor.b2.R.post(screen.X);
                    }
                    if (screen.V) {
                        preference.t();
                    }
                }
            }
            screen.o();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
        // Only a change to the language key opens the prompt. Other keys are ignored here.
        if (z.d_2.g(key, e0(R.string.sp_language))) {
            if ((DropDownPreference) k(key) != null) {
                // With no host activity the dialog cannot be built, so the prompt is skipped.
                if (M() == null) return;
                x3.b_2 dialog = new x3.b_2(O0(), 0);
                dialog.a.f = e0(R.string.dialog_title_restart_apply_continue);
                dialog.n(android.R.string.ok, new ConfirmActionListener(this));
                // The later button has no listener and only closes the dialog.
                dialog.l(e0(R.string.action_later), null);
                dialog.h();
            }
        }
    }

    @Override
    public void w0(boolean hidden) {
        super.w0(hidden);
        // Summaries refresh whenever the page becomes visible again, so a choice made on a
        // sub-page shows here.
        if (!hidden) {
            Preference p = k(e0(R.string.sp_search_engine));
            if (p != null) {
                // false looks up the search engine and true the user agent. A missing entry sets a
                // null summary.
                UserAgent setting = SettingsLookup.findSetting(false);
                p.C(setting == null ? null : setting.title);
            }
            p = k(e0(R.string.sp_user_agent));
            if (p != null) {
                UserAgent setting = SettingsLookup.findSetting(true);
                p.C(setting == null ? null : setting.title);
            }
        }
    }

    @Override
    public boolean y(Preference preference) {
        androidx.fragment.app.k_2 fragment = null;
        var title = preference.g;
        var key = title == null ? null : title.toString();
        if (z.d_2.g(key, e0(R.string.setting_title_search_engine))) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isUserAgent", false);
            fragment = new SearchEngineListFragment();
            fragment.V0(bundle);
        } else if (z.d_2.g(key, e0(R.string.setting_title_backup_and_restore)))
            fragment = new WebDavSettingsFragment();
        else if (z.d_2.g(key, e0(R.string.setting_title_gesture))) {
            fragment = new GestureSettingsFragment();
        }
        if (fragment != null) x6.d_2.D(this, fragment, null);
        return super.y(preference);
    }

    @Override
    public void A0() {
        // Same summary refresh as in w0, done on resume.
        super.A0();
        Preference p = k(e0(R.string.sp_search_engine));
        if (p != null) {
            UserAgent setting = SettingsLookup.findSetting(false);
            p.C(setting == null ? null : setting.title);
        }
        p = k(e0(R.string.sp_user_agent));
        if (p != null) {
            UserAgent setting = SettingsLookup.findSetting(true);
            p.C(setting == null ? null : setting.title);
        }
    }

    public static final int ZERO = 0;
}
