/*
 * Links a radio button to a compound button so it always shows the opposite state: when the
 * watched button turns on, this one is turned off, and the reverse. The `kind` value is kept, but
 * both branches of its switch do nothing.
 */
package app.ui;

import android.widget.CompoundButton;
import android.widget.RadioButton;

public final class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final RadioButton button;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        var button = this.button;

        switch (kind) {
            case 0: {
                break;
            }
            default: {
                break;
            }
        }
        // Example: the watched button becoming checked (`isChecked` true) sets the linked button
        // to unchecked.
        button.setChecked(!isChecked);
    }

    public RadioCheckListener(RadioButton radioButton, int i) {
        this.kind = i;
        this.button = radioButton;
    }
}
