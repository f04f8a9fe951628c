/*
 * Names each tab that a `TabLayoutMediator` creates with the title at the tab's position in the
 * given array.
 */
package app.ui;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final int index;
    public final String[] titles;

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Example: position 2 takes `titles[2]`. An array shorter than the tab count throws
        // ArrayIndexOutOfBoundsException.
        tab.setText(titles[position]);
    }

    public TabConfigurator(String[] strArr, int i) {
        this.index = i;
        this.titles = strArr;
    }
}
