/*
 * Binds one log line to a list row. It sets the text of the row's android.R.id.text1 view and
 * colours it by the first severity word the line contains.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import org.dalvolor.b2.R;
import app.util.ToastUtils;

public final class LogItemBinder extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {

    public static final LogItemBinder INSTANCE = new LogItemBinder();

    /**
     * Arity 2 matches the item view and the log string that invoke expects.
     */
    public LogItemBinder() {
        super(2);
    }

    @Override
    public Object invoke(Object o, Object o1) {
        View view = (View) o;
        String log = (String) o1;
        // Both arguments are checked for null first, so a null view or string throws before any
        // binding happens.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "itemView");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(log, "itemData");

        TextView tv = view.findViewById(android.R.id.text1);
        tv.setText(log);

        // Matching is case-sensitive and runs in the order TIP, LOG, WARNING, ERROR, DEBUG, so a
        // line holding several words takes the first match. For example, "ERROR LOG" is coloured
        // holo blue. Lines with none of these words use R.color.text.
        if (kotlin.text.StringsKt.contains(log, "TIP", false)) {
            tv.setTextColor(ToastUtils.getColor(view.getContext(), android.R.color.darker_gray));
        } else if (kotlin.text.StringsKt.contains(log, "LOG", false)) {
            tv.setTextColor(ToastUtils.getColor(view.getContext(), android.R.color.holo_blue_light));
        } else if (kotlin.text.StringsKt.contains(log, "WARNING", false)) {
            tv.setTextColor(ToastUtils.getColor(view.getContext(), android.R.color.holo_orange_dark));
        } else if (kotlin.text.StringsKt.contains(log, "ERROR", false)) {
            tv.setTextColor(ToastUtils.getColor(view.getContext(), android.R.color.holo_red_dark));
        } else if (kotlin.text.StringsKt.contains(log, "DEBUG", false)) {
            tv.setTextColor(ToastUtils.getColor(view.getContext(), android.R.color.holo_green_dark));
        } else {
            tv.setTextColor(ToastUtils.getColor(view.getContext(), R.color.text));
        }

        return kotlin.Unit.INSTANCE;
    }
}
