/*
 * Keeps a ViewPager1Indicator in step with its ViewPager. Each page selection stores the position
 * as the indicator's current page and invalidates the indicator so it redraws.
 */
package app.browser.ui;

import androidx.viewpager.widget.ViewPager;

import org.dalvolor.b2.widget.ViewPager1Indicator;

public final class ViewPager1PageListener extends ViewPager.SimpleOnPageChangeListener {
	public final ViewPager1Indicator indicator;
	
	public ViewPager1PageListener(ViewPager1Indicator indicator) {
		this.indicator = indicator;
	}
	
	@Override
	public void onPageSelected(int position) {
		ViewPager1Indicator indicator = this.indicator;
		indicator.currentPage = position;
		indicator.invalidate();
	}
}
