/*
 * A ViewPager that can page vertically by swapping touch axes and moving pages, and that sizes its
 * height to its tallest page. When vertical is set, convertTouchEvent maps y onto the x axis and x
 * onto y, scaled by width and height, so the stock horizontal paging logic reacts to vertical
 * swipes. SlideTransformer cancels the horizontal page offset and moves pages vertically instead.
 * In either mode, pages fade by their distance from the centre.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.files.ui.ViewPagerAdapter;

public class VerticalViewPager extends ViewPager {

    public boolean vertical = false;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, new SlideTransformer());
    }

    /**
     * Changes the event in place, and doing it twice restores it. On a 1080x1920 pager, (540, 480)
     * becomes (270, 960), and converting again gives (540, 480).
     */
    public final MotionEvent convertTouchEvent(MotionEvent event) {
        if (vertical) {
            float width = getWidth();
            float height = getHeight();
            event.setLocation((event.getY() / height) * width, (event.getX() / width) * height);
        } else {
            event.setLocation(event.getX(), event.getY());
        }
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        this.convertTouchEvent(event);
        boolean intercept = super.onInterceptTouchEvent(event);
        // Converting back means children that receive this event, if the pager does not intercept,
        // see the original coordinates.
        this.convertTouchEvent(event);
        return intercept;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The adapter must be a ViewPagerAdapter whose list holds the page views.
        ViewPagerAdapter adapter = (ViewPagerAdapter) getAdapter();
        if (adapter != null) {
            // Size the pager to the tallest page
            int maxHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.list.get(i);
                // UNSPECIFIED height lets each page report its natural height, and the EXACTLY
                // spec then fixes the pager to the largest one. With no pages, the incoming spec
                // is kept.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int measuredHeight = view.getMeasuredHeight();
                if (measuredHeight > maxHeight) {
                    maxHeight = measuredHeight;
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.convertTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public class SlideTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float alphaValue;
            // Position 0 is the centred page and ±1 its neighbours. For example, 0.25 gives alpha
            // 0.75, while -1 or beyond gives 0.
            if (0.0F <= position && position <= 1.0F) {
                alphaValue = 1 - position;
            } else if (-1.0F < position && position < 0.0F) {
                alphaValue = 1 + position;
            } else {
                alphaValue = 0.0F;
            }

            page.setAlpha(alphaValue);
            if (vertical) {
                // At position 0.5 on a 1080x1920 page, translationX -540 cancels the pager's
                // sideways offset and translationY 960 places the page below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            } else {
                // Resets translations a vertical pass may have left once the pager is switched
                // back to horizontal.
                page.setTranslationY(0.0f);
                page.setTranslationX(0.0f);
            }
        }
    }
}
