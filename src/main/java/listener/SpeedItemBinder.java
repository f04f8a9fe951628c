/*
 * Writes one speed string into a list row and colours the row by comparing it with the speed held
 * in the shared reference, which SpeedSelectListener updates.
 */
package listener;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import org.dalvolor.b2.service.FloatingVideoService;

/** One entry of the floating window's speed list: "1.5X", the current speed highlighted. */
public final class SpeedItemBinder implements Function2<View, String, Unit> {
    public final Ref.ObjectRef<String> currentSpeed;
    public final FloatingVideoService service;

    public SpeedItemBinder(Ref.ObjectRef<String> currentSpeed, FloatingVideoService service) {
        this.currentSpeed = currentSpeed;
        this.service = service;
    }

    @Override
    public Unit invoke(View view, String speed) {
        TextView textView = (TextView) view;
        textView.setText(speed + "X");
        // This is an exact string comparison: with the current speed "1.5", the row "1.5" is cyan,
        // while "1.50" or "2.0" is dark gray.
        textView.setTextColor(speed.equals(currentSpeed.element) ? Color.CYAN : Color.DKGRAY);
        return Unit.INSTANCE;
    }
}
