package app.files.ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages are the prebuilt views in list, and each view is its own page key: d attaches it and e
 * matches by identity. A view can have only one parent, so a must remove it before d adds it
 * again.
 */
public final class ViewPagerAdapter extends w1.a_2 {
    public final List<View> list;

    public ViewPagerAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public void a(ViewGroup viewGroup, int i, Object obj) {
        z.d_2.k(obj, "object");
        viewGroup.removeView((View) obj);
    }

    @Override
    public int b() {
        return this.list.size();
    }

    @Override
    public CharSequence c(int i) {
        // Pages have no titles.
        return null;
    }

    @Override
    public Object d(ViewGroup viewGroup, int i) {
        View view = this.list.get(i);
        viewGroup.addView(view);
        return view;
    }

    @Override
    public boolean e(View view, Object obj) {
        z.d_2.k(view, "view");
        z.d_2.k(obj, "object");
        return view == obj;
    }
}
