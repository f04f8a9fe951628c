/*
 * Draws a centred row of dots, one for each item in the attached pager's adapter, and fills the
 * dot at currentPage with the darker paint. The viewPager and currentPage fields are public and
 * are set from outside this class. The view itself keeps no page state beyond them, and the paints
 * are built on the first draw that has dots to show.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.browser.ui.ViewPager2PageListener;
import app.browser.ui.ViewPager2IndicatorFactory;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Page dots under a ViewPager2 (the style-2 main menu); MenuFragment registers {@link #pageChangeCallback} on the pager, which sets {@link #currentPage} and redraws.
 */
public final class ViewPager2Indicator extends View {
    public static final int DEFAULT_STYLE = 0;
    public ViewPager2 viewPager;
    public int currentPage;
    public final ViewPager2PageListener pageChangeCallback = new ViewPager2PageListener(this);
    private final Lazy<Adapter> paints;

    public ViewPager2Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The lazy holder defers building the paints until the first draw with two or more pages,
        // and then keeps that one instance.
        paints = LazyKt.lazy(new ViewPager2IndicatorFactory(context, attrs));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pager, or a pager without an adapter, the count is 0 and nothing is drawn.
        int count = viewPager == null ? 0 : (viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getItemCount());
        // One page needs no dots.
        if (count < 2) {
            return;
        }
        Adapter p = paints.getValue();
        float step = p.radius * 4;
        // Centres span from first to last centre: with radius 6 px, step is 24; 3 dots span 48, so
        // in a 200 px wide view they sit at 76, 100 and 124.
        float start = (getWidth() - step * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // If currentPage is outside 0 to count-1, every dot uses the normal paint.
            canvas.drawCircle(start + step * i, cy, p.radius, i == currentPage ? p.selected : p.normal);
        }
    }

    /**
     * The paints of the dots, made once per indicator (through ViewPager2IndicatorFactory).
     */
    public static final class Adapter {
        public final Paint selected = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint normal = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final float radius;

        public Adapter(Context context) {
            // The radius is 3 dp converted to pixels, so dots keep one physical size across screen
            // densities.
            radius = 3 * context.getResources().getDisplayMetrics().density;
            selected.setColor(Color.DKGRAY);
            normal.setColor(Color.LTGRAY);
        }
    }
}
