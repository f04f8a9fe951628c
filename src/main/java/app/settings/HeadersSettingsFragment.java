/*
 * Top-level settings list. It loads the header preferences, adds a single always-shown icon action
 * to the toolbar, and opens the matching sub-screen when a header is tapped. A tap is matched by
 * the header's displayed title against string resources, and each match creates a new fragment
 * that BitmapUtils.navigate shows. A title with no match opens nothing.
 */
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

import app.download.BitmapUtils;
import app.ui2.CallbackDispatcher;
import kotlin.jvm.internal.Intrinsics;
import org.dalvolor.b2.R;

public final class HeadersSettingsFragment extends BaseSettingsFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_headers);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateRecyclerView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // toolbar is inherited and may be null, so both the menu setup and the click listener are
        // guarded by this check.
        if (this.toolbar != null) {
            Menu menu = this.toolbar.getMenu();
            if (menu != null) {
                // Group, id and order are all 0 and the title is null, so the icon and id 0 are
                // all that identify this item to a click handler.
                MenuItem menuItem = menu.add(0, 0, 0, null);
                if (menuItem != null) {
                    menuItem = menuItem.setIcon(R.drawable.ic_baseline_account_circle_24);
                    if (menuItem != null) menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }
        // Set after the item is added; CallbackDispatcher, built with this fragment, receives the
        // toolbar's menu item clicks.
        if (this.toolbar != null) toolbar.setOnMenuItemClickListener(new CallbackDispatcher(this));
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        androidx.fragment.app.Fragment fragment = null;
        // Titles, not keys, select the screen; a title with no match leaves fragment null, so only
        // the super call runs.
        String key = preference.getTitle() == null ? null : preference.getTitle().toString();
        if (Intrinsics.areEqual(key, getString(R.string.setting_title_style))) {
            fragment = new PersonalizationSettingsFragment();
        } else if (Intrinsics.areEqual(key, getString(R.string.setting_title_general))) {
            fragment = new GeneralSettingsFragment();
        } else if (Intrinsics.areEqual(key, getString(R.string.setting_title_adblock))) {
            fragment = new AdBlockFragment();
        } else if (Intrinsics.areEqual(key, getString(R.string.setting_title_download_setting))) {
            fragment = new DownloadSettingsFragment();
        } else if (Intrinsics.areEqual(key, getString(R.string.setting_title_advance))) {
            fragment = new AdvancedFragment();
        } else if (Intrinsics.areEqual(key, getString(R.string.setting_title_about))) {
            fragment = new AboutSettingsFragment();
        } else if (Intrinsics.areEqual(key, getString(R.string.setting_title_site_settings))) {
            fragment = new WebsiteFragment();
        }

        if (fragment != null) BitmapUtils.navigate(this, fragment, null);
        return super.onPreferenceTreeClick(preference);
    }

    public static final int ZERO = 0;
}
