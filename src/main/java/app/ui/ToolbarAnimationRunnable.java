/*
 * Runs one of three toolbar jobs on the browser fragment, chosen by type. Type 0 animates an int
 * over 200 ms from the toolbar container's current height to the preferred toolbar height passed
 * through dpToPx. AnimatedUpdateListener gets the layout params of the toolbar container and root
 * layout. Type 1 calls updateToolbar with null, and any other type hides the action button.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.databinding.BrowserBinding;
import app.download.PrefsKt;
import app.settings.AnimatedUpdateListener;
import kotlin.jvm.internal.Intrinsics;

public final class ToolbarAnimationRunnable implements Runnable {

    public final int type;
    public final BrowserFragment owner;

    /**
     * The second argument is the type that run switches on.
     */
    public ToolbarAnimationRunnable(BrowserFragment browserFragment, int i2) {
        this.type = i2;
        this.owner = browserFragment;
    }

    @Override
    public final void run() {

        switch (type) {
            case 0:
                BrowserFragment browserFragment = owner;
                Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                BrowserBinding browserBinding = browserFragment.binding;
                ViewGroup.LayoutParams toolbarParams;
                FrameLayout frameLayout2;
                if (browserBinding != null && (frameLayout2 = browserBinding.toolbarContainer) != null) {
                    toolbarParams = frameLayout2.getLayoutParams();
                } else {
                    toolbarParams = null;
                }
                // Both params are cast to LinearLayout.LayoutParams, so these views must sit in a
                // LinearLayout or the cast throws ClassCastException. With no binding, both stay
                // null.
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) toolbarParams;

                ViewGroup.LayoutParams layoutParams = null;
                BrowserBinding browserBinding2 = browserFragment.binding;
                if (browserBinding2 != null) {
                    FrameLayout frameLayout = browserBinding2.rootLayout;
                    if (frameLayout != null) {
                        layoutParams = frameLayout.getLayoutParams();
                    }
                }
                LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) layoutParams;
                int[] iArr = new int[2];
                // The start is the current height, or the plain number 56 when the params are
                // missing, while the end goes through dpToPx. For example, a height of 168 and a
                // dpToPx result of 144 animate from 168 down to 144.
                iArr[0] = layoutParams2 == null ? 56 : layoutParams2.height;
                PrefsKt prefsKt = PrefsKt.INSTANCE;
                iArr[1] = app.download.BitmapUtils.dpToPx(PrefsKt.getToolbarHeight());
                ValueAnimator ofInt = ValueAnimator.ofInt(iArr);
                AnimatedUpdateListener animatedUpdateListener = new AnimatedUpdateListener(layoutParams2, layoutParams3, browserFragment);
                ofInt.addUpdateListener(animatedUpdateListener);
                ofInt.setDuration(200L);
                ofInt.start();

                return;

            case 1:
                BrowserFragment browserFragment2 = owner;

                Intrinsics.checkNotNullParameter(browserFragment2, "this$0");
                // updateToolbar receives null; what null means is decided there.
                browserFragment2.updateToolbar(null);
                break;
            default:
                BrowserFragment browserFragment3 = owner;
                Intrinsics.checkNotNullParameter(browserFragment3, "this$0");
                BrowserBinding browserBinding3 = browserFragment3.binding;
                boolean hidden = false;
                if (browserBinding3 != null) {
                    ImageButton imageButton2 = browserBinding3.actionButton;
                    // 8 is View.GONE. The button is set to GONE only when it is not already, and a
                    // missing binding or button leaves everything as is.
                    if (imageButton2 != null && imageButton2.getVisibility() == 8) {
                        hidden = true;
                    }
                }
                if (!hidden) {
                    ImageButton imageButton = null;
                    BrowserBinding browserBinding4 = browserFragment3.binding;
                    if (browserBinding4 != null) {
                        imageButton = browserBinding4.actionButton;
                    }
                    if (imageButton != null) {
                        imageButton.setVisibility(8);
                    }
                }

        }
    }
}
