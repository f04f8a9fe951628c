/*
 * Connects edge swipes on the browser screen to back and forward navigation. `shouldCapture`
 * allows a swipe only when the current tab controller is a `WebViewManagerView` and the stored
 * swipe preference is on. When a swipe is released at the left edge, the fragment gets
 * `setSwipeNavigation(true)`; at the right edge it gets `false`. Both give a haptic pulse, and
 * other edges are ignored.
 */
package app.ui;

import android.view.HapticFeedbackConstants;
import android.widget.ImageView;

import androidx.customview.widget.ViewDragHelper;

import app.browser.TabRegistry;
import app.download.PrefsKt;

import kotlin.jvm.internal.Intrinsics;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.GestureLayout;

public final class SwipeGestureListener implements GestureLayout.GestureListener {
    public final BrowserFragment owner;

    public SwipeGestureListener(BrowserFragment browserFragment) {
        this.owner = browserFragment;
    }

    @Override
    public final boolean shouldCapture(int edge, ImageView view) {
        TabRegistry registry = TabRegistry.INSTANCE;
        var controller = TabRegistry.currentController;
        if (controller instanceof WebViewManagerView) {
            PrefsKt instance = PrefsKt.INSTANCE;
            // A missing preference reads as false, so swipe navigation stays off until it is
            // enabled.
            return PrefsKt.getPrefs().getBoolean(PrefsKt.app.getString(R.string.sp_swipe_backfoward), false);
        }
        return false;
    }

    @Override
    public final void onEdgeReached(int edge, ImageView view) {
        Intrinsics.checkNotNullParameter(view, "view");
    }

    @Override
    public final void onEdgeReleased(int edge, ImageView view) {
        Intrinsics.checkNotNullParameter(view, "view");

        switch (edge) {
            // FLAG_IGNORE_GLOBAL_SETTING makes the pulse happen even when the system's touch
            // feedback setting is off.
            case ViewDragHelper.EDGE_LEFT:
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                owner.setSwipeNavigation(true);
                break;
            case ViewDragHelper.EDGE_RIGHT:
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                owner.setSwipeNavigation(false);
                break;
        }
    }
}
