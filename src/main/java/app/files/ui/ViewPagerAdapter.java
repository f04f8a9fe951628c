package app.files.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pages are the prebuilt views in list, and each view is its own page key: instantiateItem attaches
 * it and isViewFromObject matches by identity. A view can have only one parent, so destroyItem must
 * remove it before instantiateItem adds it again.
 */
public final class ViewPagerAdapter extends PagerAdapter {
    public final List<View> list;

    public ViewPagerAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        Intrinsics.checkNotNullParameter(obj, "object");
        viewGroup.removeView((View) obj);
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Pages have no titles.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View view = this.list.get(i);
        viewGroup.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(obj, "object");
        return view == obj;
    }
}
