package app.browser.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.dalvolor.b2.R;

/**
 * Binds one colour swatch of the home grid's icon-background picker (HomeMenuClickListener): the
 * cell shows the colour, and a tap makes it the chosen one (color.element, which the dialog's OK
 * button applies).
 */
public final class ColorBindAction extends Lambda<Unit> implements Function2<View, Integer, Unit> {
    public final Ref.IntRef color;

    public ColorBindAction(Ref.IntRef color) {
        super(2);
        this.color = color;
    }

    @Override
    public Unit invoke(View itemView, Integer swatch) {
        TextView cell = itemView.findViewById(R.id.wrap_text1);
        cell.setBackgroundColor(swatch);
        cell.setText(swatch == color.element ? "\u2713" : "\u3000\u3000");
        itemView.setOnClickListener(v -> {
            color.element = swatch;
            if (itemView.getParent() instanceof ViewGroup) {
                ViewGroup grid = (ViewGroup) itemView.getParent();
                for (int i = 0; i < grid.getChildCount(); i++) {
                    TextView other = grid.getChildAt(i).findViewById(R.id.wrap_text1);
                    if (other != null) {
                        other.setText("\u3000\u3000");
                    }
                }
            }
            cell.setText("\u2713");
        });
        return Unit.INSTANCE;
    }
}
