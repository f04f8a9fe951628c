package app.ui;

import android.view.View;

public final class ColorClickListener implements View.OnClickListener {
    public final p6.q_2 color;
    public final int colorValue;
    public final int kind;

    /**
     * kind selects a branch, but both branches below do the same thing.
     */
    public ColorClickListener(p6.q_2 color, int colorValue, int kind) {
        this.kind = kind;
        this.color = color;
        this.colorValue = colorValue;
    }

    @Override
    public final void onClick(View view) {
        // Each kind writes colorValue into color.a, so kind has no effect on the result.
        switch (kind) {
            case 0:
                p6.q_2 colorRef = this.color;
                int i = this.colorValue;
                colorRef.a = i;
                return;
            default:
                p6.q_2 colorRef2 = this.color;
                int i2 = this.colorValue;
                colorRef2.a = i2;
                return;
        }
    }
}
