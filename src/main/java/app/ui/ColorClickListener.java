/*
 * Writes a fixed color value into a shared Ref.IntRef when its view is clicked, so whoever owns
 * that ref sees the most recently clicked color.
 */
package app.ui;

import android.view.View;

public final class ColorClickListener implements View.OnClickListener {
    public final kotlin.jvm.internal.Ref.IntRef color;
    public final int colorValue;
    public final int kind;

    public ColorClickListener(kotlin.jvm.internal.Ref.IntRef color, int colorValue, int kind) {
        this.kind = kind;
        this.color = color;
        this.colorValue = colorValue;
    }

    @Override
    public final void onClick(View view) {
        // Both kinds make the same assignment, so the kind value does not change the outcome.
        switch (kind) {
            case 0:
                kotlin.jvm.internal.Ref.IntRef colorRef = this.color;
                int i = this.colorValue;
                colorRef.element = i;
                return;
            default:
                kotlin.jvm.internal.Ref.IntRef colorRef2 = this.color;
                int i2 = this.colorValue;
                colorRef2.element = i2;
                return;
        }
    }
}
