/*
 * Keeps a ViewPager2Indicator in step with its ViewPager2. Each page selection stores the position
 * as the indicator's current page and invalidates the indicator so it redraws.
 */
package app.browser.ui;

import androidx.viewpager2.widget.ViewPager2;

import org.dalvolor.b2.widget.ViewPager2Indicator;

public final class ViewPager2PageListener extends ViewPager2.OnPageChangeCallback {
	public final ViewPager2Indicator indicator;
	
	public ViewPager2PageListener(ViewPager2Indicator indicator) {
		this.indicator = indicator;
	}
	
	@Override
	public void onPageSelected(int position) {
		ViewPager2Indicator indicator = this.indicator;
		indicator.currentPage = position;
		indicator.invalidate();
	}
}
