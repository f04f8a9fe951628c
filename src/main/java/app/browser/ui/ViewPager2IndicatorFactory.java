/*
 * A Kotlin no-argument function that builds a new ViewPager2Indicator.Adapter for the stored
 * context each time it is invoked.
 */
package app.browser.ui;

import android.content.Context;
import android.util.AttributeSet;

import org.dalvolor.b2.widget.ViewPager2Indicator;

public final class ViewPager2IndicatorFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
	public final Context context;
	
	public ViewPager2IndicatorFactory(Context context, AttributeSet set) {
		super(0);
		this.context = context;
	}
	
	@Override
	public Object invoke() {
		return new ViewPager2Indicator.Adapter(this.context);
	}
}
