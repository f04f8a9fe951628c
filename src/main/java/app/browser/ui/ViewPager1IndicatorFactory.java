/*
 * A Kotlin no-argument function that builds a new ViewPager1Indicator.Adapter for the stored
 * context each time it is invoked.
 */
package app.browser.ui;

import android.content.Context;
import android.util.AttributeSet;

import org.dalvolor.b2.widget.ViewPager1Indicator;

public final class ViewPager1IndicatorFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
	public final Context context;
	
	public ViewPager1IndicatorFactory(Context context, AttributeSet set) {
		super(0);
		this.context = context;
	}
	
	@Override
	public Object invoke() {
		return new ViewPager1Indicator.Adapter(this.context);
	}
}
