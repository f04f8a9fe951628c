/*
 * Carries the paint panel's root and seven buttons as fields. It does no lookup of its own, so
 * whoever builds it must find each view and pass it in the constructor's order.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of res/layout/fragment_paint.xml (PaintFragment): brush size down/up and five
 * colour buttons.
 */
public final class PaintBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Button decrease;
    public final Button increase;
    public final Button setBlack;
    public final Button setBlue;
    public final Button setGreen;
    public final Button setRed;
    public final Button setYellow;

    public PaintBinding(LinearLayout rootView, Button decrease, Button increase, Button setBlack, Button setBlue,
                        Button setGreen, Button setRed, Button setYellow) {
        this.rootView = rootView;
        this.decrease = decrease;
        this.increase = increase;
        this.setBlack = setBlack;
        this.setBlue = setBlue;
        this.setGreen = setGreen;
        this.setRed = setRed;
        this.setYellow = setYellow;
    }

    /**
     * Declared to return View rather than LinearLayout, so callers that need the layout type read
     * rootView directly.
     */
    @Override
    public View getRoot() {
        return rootView;
    }
}
