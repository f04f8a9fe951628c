package app.browser;

import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.browser.ui.CustomWebView;
import app.download.PrefsKt;

/**
 * Gesture handling
 */
public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    /**
     * Cleared by a double tap and set again on the next show-press, so holding a double tap does
     * not request the link data.
     */
    public boolean longPressEnabled;
    public final CustomWebView owner;

    public GestureHandler(CustomWebView owner) {
        this.owner = owner;
        this.longPressEnabled = true;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {
        longPressEnabled = false;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The first event is null when the gesture began outside what the detector saw.
        if (e1 == null || e2 == null) {
            return false;
        }

        // Horizontal and vertical distance of the fling
        float deltaX = Math.abs(e1.getX() - e2.getX());
        float deltaY = Math.abs(e1.getY() - e2.getY());

        // Swipe to the left: check whether the page can go forward
        if (e1.getX() - e2.getX() > 200.0f && deltaX > deltaY) {
            owner.canGoForward();
            // Swipe to the right: check whether the page can go back
        } else if (e1.getX() - e2.getX() < -200.0f && deltaX > deltaY) {
            owner.canGoBack();

            // Swipe up
        } else if ((e1.getY() - e2.getY() > 20.0f) && Math.abs(velocityY) > 100) {
            BrowserController webViewController = this.owner.getBrowserController();
            if (webViewController != null) {
                webViewController.onSwipeUp();
            }

            // Swipe down, only in full-browser mode
        } else if ((e2.getY() - e1.getY() > 20.0f)) {
            if (Math.abs(velocityY) <= 100) {
                return false;
            }
            // Swipe down is acted on only when the full-browser value is exactly 1.
            if (PrefsKt.getFullBrowser() == 1) {
                BrowserController webViewController = this.owner.getBrowserController();
                if (webViewController != null) {
                    webViewController.onSwipeDown();
                }
            }
        }

        // Always false: the fling is never reported as consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (longPressEnabled) {
            // requestFocusNodeHref fills the message data with url, src and title and sends it to
            // clickHandler.
            Message message = this.owner.clickHandler.obtainMessage();
            message.setTarget(this.owner.clickHandler);
            this.owner.requestFocusNodeHref(message);
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
        longPressEnabled = true;
    }
}
