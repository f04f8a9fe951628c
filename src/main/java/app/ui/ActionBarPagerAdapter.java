/*
 * ViewPager2 adapter that serves a fixed list of page fragments that were built ahead of time, one
 * per tab position.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public final class ActionBarPagerAdapter extends FragmentStateAdapter {
    public final List<Fragment> pages;

    public ActionBarPagerAdapter(List<Fragment> list, AppLayoutFragment fragment) {
        super(fragment);
        this.pages = list;
    }

    @Override
    public int getItemCount() {
        return this.pages.size();
    }

    @Override
    public Fragment createFragment(int i2) {
        // Returns the stored instance rather than a new one, so the host's own references to each
        // page stay the same objects.
        return this.pages.get(i2);
    }
}
