/*
 * Binds one color swatch: the item view is painted with the given color int, and a click on it
 * stores that color into the shared IntRef, which the caller reads as the current choice.
 */
package app.ui;

import android.view.View;

public final class ColorBindLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final kotlin.jvm.internal.Ref.IntRef color;

    public ColorBindLambda(kotlin.jvm.internal.Ref.IntRef color) {
        super(2);
        this.color = color;
    }

    @Override
    public Object invoke(Object itemView, Object value) {
        View view = (View) itemView;
        int i = ((Number) value).intValue();
        view.setBackgroundColor(i);
        view.setOnClickListener(new ColorClickListener(this.color, i, 0));
        return kotlin.Unit.INSTANCE;
    }
}
