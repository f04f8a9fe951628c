/*
 * Page-change callback registered on the download manager's pager; selecting a page runs no code.
 */
package app.ui;

import androidx.viewpager2.widget.ViewPager2;

/* Tab page change callback */
public final class TabPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    @Override
    public void onPageSelected(int position) {}
}
