package app.ui;

import android.view.View;

public final class ColorBindLambda extends p6.g_2 implements o6.p_2 {
    public final p6.q_2 color;

    public ColorBindLambda(p6.q_2 color) {
        super(2);
        this.color = color;
    }

    /**
     * The background is painted with the value, and a click stores that value into color through
     * kind 0.
     */
    @Override
    public Object b(Object itemView, Object value) {
        View view = (View) itemView;
        int i = ((Number) value).intValue();
        view.setBackgroundColor(i);
        view.setOnClickListener(new ColorClickListener(this.color, i, 0));
        return d6.l_2.a;
    }
}
