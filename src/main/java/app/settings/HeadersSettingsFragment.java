package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.CallbackDispatcher;
import org.dalvolor.b2.R;

/**
 * Root settings list. Each entry opens its sub-page, chosen by title.
 */
public final class HeadersSettingsFragment extends BaseSettingsFragment {
    @Override
    public void f1(Bundle savedInstanceState, String rootKey) {
        e1(R.xml.preference_headers);
    }

    @Override
    public RecyclerView g1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.g1(inflater, container, savedInstanceState);
    }

    @Override
    public void E0(View view, Bundle savedInstanceState) {
        z.d_2.k(view, "view");
        super.E0(view, savedInstanceState);
        if (this.toolbar != null) {
            Menu menu = this.toolbar.getMenu();
            if (menu != null) {
                // Adds one untitled icon item with id 0, always shown in the toolbar. Its clicks
                // go to CallbackDispatcher.
                MenuItem menuItem = menu.add(0, 0, 0, null);
                if (menuItem != null) {
                    menuItem = menuItem.setIcon(R.drawable.ic_baseline_account_circle_24);
                    if (menuItem != null) menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }
        if (this.toolbar != null) toolbar.setOnMenuItemClickListener(new CallbackDispatcher(this));
    }

    @Override
    public boolean y(Preference preference) {
        androidx.fragment.app.k_2 fragment = null;
        // Titles are compared with localized strings, so these titles must stay distinct. An
        // untitled preference matches nothing.
        String key = preference.g == null ? null : preference.g.toString();
        if (z.d_2.g(key, e0(R.string.setting_title_style))) {
            fragment = new PersonalizationFragment();
        } else if (z.d_2.g(key, e0(R.string.setting_title_general))) {
            fragment = new GeneralSettingsFragment();
        } else if (z.d_2.g(key, e0(R.string.setting_title_adblock))) {
            fragment = new AdBlockFragment();
        } else if (z.d_2.g(key, e0(R.string.setting_title_download_setting))) {
            fragment = new DownloadSettingsFragment();
        } else if (z.d_2.g(key, e0(R.string.setting_title_advance))) {
            fragment = new AdvancedFragment();
        } else if (z.d_2.g(key, e0(R.string.setting_title_about))) {
            fragment = new AboutSettingsFragment();
        } else if (z.d_2.g(key, e0(R.string.setting_title_site_settings))) {
            fragment = new WebsiteFragment();
        }

        // An unmatched title opens nothing, and the base handler still runs.
        if (fragment != null) x6.d_2.D(this, fragment, null);
        return super.y(preference);
    }

    public static final int ZERO = 0;
}
