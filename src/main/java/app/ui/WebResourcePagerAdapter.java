/*
 * Serves the prebuilt page fragments to ViewPager2 by position, with the page count equal to the
 * list size; the owning WebResourceFragment supplies the lifecycle and child fragment manager that
 * the adapter uses.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * 按顺序把各类型资源的 ResourceListFragment 作为 ViewPager2 的页面。
 */
public final class WebResourcePagerAdapter extends FragmentStateAdapter {
    public final List<WebResourceFragment.ResourceListFragment> pages;

    public WebResourcePagerAdapter(@NonNull List<WebResourceFragment.ResourceListFragment> fragments,
                                   @NonNull WebResourceFragment fragment) {
        super(fragment);
        pages = fragments;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance rather than building a new one, with the position indexing
        // the list directly.
        return pages.get(position);
    }
}
