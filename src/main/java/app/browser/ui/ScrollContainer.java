package app.browser.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The home grid's container. Every touch goes first to its ScrollListener, which may consume it;
 * while scrolling is disabled the container keeps the touches from its content.
 */
public class ScrollContainer extends FrameLayout {
    /**
     * Sees each touch event (a MotionEvent) before the content; true consumes it.
     */
    public interface ScrollListener {
        boolean onTouch(Object event);
    }

    private ScrollListener scrollListener;
    private boolean scrollEnabled = true;

    public ScrollContainer(Context context) {
        super(context);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public boolean getScrollEnabled() {
        return scrollEnabled;
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollListener != null && scrollListener.onTouch(ev)) {
            return true;
        }
        return !scrollEnabled || super.onInterceptTouchEvent(ev);
    }
}
