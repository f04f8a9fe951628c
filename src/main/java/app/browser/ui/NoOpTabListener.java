/*
 * TabLayout selection listener whose three callbacks are empty, so tab changes trigger no extra
 * work.
 */
package app.browser.ui;

import com.google.android.material.tabs.TabLayout;

public final class NoOpTabListener implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabSelected(TabLayout.Tab tab) { }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
