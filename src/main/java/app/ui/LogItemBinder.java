package app.ui;

import android.view.View;
import android.widget.TextView;

import org.dalvolor.b2.R;
import util.ToastUtils;

/**
 * Binds one log line into a row: sets the text, then colours it by the first matching tag.
 */
public final class LogItemBinder extends p6.g_2 implements o6.p_2 {

    /**
     * Holds no state, so this single instance can serve every row.
     */
    public static final LogItemBinder INSTANCE = new LogItemBinder();

    public LogItemBinder() {
        super(2);
    }

    @Override
    public Object b(Object o, Object o1) {
        View view = (View) o;
        String log = (String) o1;
        z.d_2.k(view, "itemView");
        z.d_2.k(log, "itemData");

        TextView tv = view.findViewById(android.R.id.text1);
        tv.setText(log);

        // Checks run in order and the first match wins, so reordering them can change a line's
        // colour.
        if (x6.m_2.d0(log, "TIP", false, 2)) {
            tv.setTextColor(ToastUtils.getColor(view.getContext(), android.R.color.darker_gray));
        } else if (x6.m_2.d0(log, "LOG", false, 2)) {
            tv.setTextColor(ToastUtils.getColor(view.getContext(), android.R.color.holo_blue_light));
        } else if (x6.m_2.d0(log, "WARNING", false, 2)) {
            tv.setTextColor(ToastUtils.getColor(view.getContext(), android.R.color.holo_orange_dark));
        } else if (x6.m_2.d0(log, "ERROR", false, 2)) {
            tv.setTextColor(ToastUtils.getColor(view.getContext(), android.R.color.holo_red_dark));
        } else if (x6.m_2.d0(log, "DEBUG", false, 2)) {
            tv.setTextColor(ToastUtils.getColor(view.getContext(), android.R.color.holo_green_dark));
        } else {
            // Lines matching none of the tags use the normal text colour.
            tv.setTextColor(ToastUtils.getColor(view.getContext(), R.color.text));
        }

        return d6.l_2.a;
    }
}
