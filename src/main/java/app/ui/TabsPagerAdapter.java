/*
 * Serves a prebuilt list of fragments to ViewPager2. The page count is the list size and page n
 * returns the fragment at index n, so list order sets tab order.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/* Tabs pager adapter class */
public final class TabsPagerAdapter extends FragmentStateAdapter {
    public final List<Fragment> fragments;

    public TabsPagerAdapter(List<Fragment> fragments, DownloadManagerFragment fragment) {
        super(fragment);
        this.fragments = fragments;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }
}
