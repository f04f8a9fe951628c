package app.browser.ui;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab listener whose callbacks all do nothing.
 */
public final class NoOpTabListener implements TabLayout.d_2 {
    @Override
    public void a(TabLayout.Tab tab) { }
    @Override
    public void b(TabLayout.Tab tab) {
    }
    @Override
    public void c(TabLayout.Tab tab) {
    }
}
