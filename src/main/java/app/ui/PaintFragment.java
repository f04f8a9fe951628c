/*
 * Binds the seven paint buttons of fragment_paint (decrease, increase and five colours) into a
 * PaintBinding and gives all of them one shared ActionClickListener. If any button is missing,
 * onViewCreated throws a NullPointerException that names the first missing id. The binding lives
 * only between onViewCreated and onDestroyView.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import org.dalvolor.b2.R;

import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;
import app.databinding.PaintBinding;
import app.settings.ActionClickListener;

public final class PaintFragment extends Fragment {
    public static final int MODE = 0;
    /**
     * Non-null only while the view exists. It is cleared in onDestroyView so the fragment does not
     * hold the destroyed views.
     */
    public PaintBinding buttons;

    public PaintFragment() {
        super(R.layout.fragment_paint);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // id tracks the button being looked up, so a failed lookup names that resource; for
        // example, a missing setGreen reports setGreen, not decreaseValue.
        int id = R.id.decreaseValue;
        Button decreaseButton = (Button) ViewBindings.findChildViewById(view, R.id.decreaseValue);
        if (decreaseButton != null) {
            id = R.id.increaseValue;
            Button increaseButton = (Button) ViewBindings.findChildViewById(view, R.id.increaseValue);
            if (increaseButton != null) {
                id = R.id.setBlack;
                Button blackButton = (Button) ViewBindings.findChildViewById(view, R.id.setBlack);
                if (blackButton != null) {
                    id = R.id.setBlue;
                    Button blueButton = (Button) ViewBindings.findChildViewById(view, R.id.setBlue);
                    if (blueButton != null) {
                        id = R.id.setGreen;
                        Button greenButton = (Button) ViewBindings.findChildViewById(view, R.id.setGreen);
                        if (greenButton != null) {
                            id = R.id.setRed;
                            Button redButton = (Button) ViewBindings.findChildViewById(view, R.id.setRed);
                            if (redButton != null) {
                                id = R.id.setYellow;
                                Button yellowButton = (Button) ViewBindings.findChildViewById(view, R.id.setYellow);
                                if (yellowButton != null) {
                                    // The root view is cast to LinearLayout; any other root type
                                    // throws ClassCastException.
                                    this.buttons = new PaintBinding((LinearLayout) view, decreaseButton, increaseButton, blackButton, blueButton, greenButton, redButton, yellowButton);
                                    // One listener instance serves all seven buttons.
                                    ActionClickListener actionClickListener = new ActionClickListener(this);
                                    increaseButton.setOnClickListener(actionClickListener);
                                    PaintBinding paintBinding = this.buttons;
                                    // The other buttons are read back from the binding just stored
                                    // rather than from the local variables.
                                    Button button2 = paintBinding == null ? null : paintBinding.decrease;
                                    if (button2 != null) {
                                        button2.setOnClickListener(actionClickListener);
                                    }
                                    PaintBinding paintBinding2 = this.buttons;
                                    Button button7 = paintBinding2 == null ? null : paintBinding2.setBlack;
                                    if (button7 != null) {
                                        button7.setOnClickListener(actionClickListener);
                                    }
                                    PaintBinding paintBinding3 = this.buttons;
                                    Button button3 = paintBinding3 == null ? null : paintBinding3.setBlue;
                                    if (button3 != null) {
                                        button3.setOnClickListener(actionClickListener);
                                    }
                                    PaintBinding paintBinding4 = this.buttons;
                                    Button button4 = paintBinding4 == null ? null : paintBinding4.setGreen;
                                    if (button4 != null) {
                                        button4.setOnClickListener(actionClickListener);
                                    }
                                    PaintBinding paintBinding5 = this.buttons;
                                    Button button5 = paintBinding5 == null ? null : paintBinding5.setRed;
                                    if (button5 != null) {
                                        button5.setOnClickListener(actionClickListener);
                                    }
                                    PaintBinding paintBinding6 = this.buttons;
                                    Button button6 = paintBinding6 == null ? null : paintBinding6.setYellow;
                                    if (button6 != null) {
                                        button6.setOnClickListener(actionClickListener);
                                        return;
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup fails. getResourceName gives the full package:type/name of
        // that id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.buttons = null;
    }
}
