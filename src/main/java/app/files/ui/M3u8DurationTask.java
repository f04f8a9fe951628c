package app.files.ui;

import android.widget.TextView;

import app.download.M3u8Utils;
import app.model.WebResourceItem;

/**
 * Works out the duration of an .m3u8 url, stores it on the list item, then posts a UI update.
 */
@i6.e_2(c = "org.dalvolor.b2.adapter.WebResourceAdapter$onBindViewHolder$1", f = "WebResourceAdapter.kt", l = {}, m = "invokeSuspend")
public final class M3u8DurationTask extends i6.h_2 implements o6.p_2 {
    public final WebResourceAdapter adapter;
    public final int position;
    public final String url;
    public final WebResourceAdapter.WebResourceHolder holder;

    @Override
    public Object b(Object scope, Object continuation) {
        // Builds a fresh copy bound to the given continuation and runs its body straight away.
        M3u8DurationTask task = new M3u8DurationTask(adapter, position, url, holder, (g6.d_2) continuation);
        d6.l_2 unit = d6.l_2.a;
        task.f(unit);
        return unit;
    }

    @Override
    public final Object f(Object result) {
        f3.l_2.z(result);
        // Any failure is swallowed and duration stays null, so the next bind of this row starts
        // the task again.
        try {
            WebResourceItem item = adapter.list.get(this.position);
            int duration = (int) M3u8Utils.getDuration(url);
            // The duration must be stored before posting, because BindUpdateTask reads it back
            // from the list rather than receiving it.
            item.duration = new Integer(duration);
            WebResourceAdapter.WebResourceHolder holder = this.holder;
            TextView subtitle2 = holder.subtitle2;
            WebResourceAdapter adapter = this.adapter;
            int position = this.position;
            // View.post runs the update on the UI thread, where the TextView may be changed.
            subtitle2.post(new BindUpdateTask(adapter, position, holder, 0));
        } catch (Exception ignored) {}
        return d6.l_2.a;
    }

    public M3u8DurationTask(WebResourceAdapter adapter, int position, String url, WebResourceAdapter.WebResourceHolder holder, g6.d_2<?> continuation) {
        super(2, (g6.d_2) continuation);
        this.adapter = adapter;
        this.position = position;
        this.url = url;
        this.holder = holder;
    }

    @Override
    public final g6.d_2<d6.l_2> d(Object value, g6.d_2<?> continuation) {
        return (g6.d_2<d6.l_2>) (g6.d_2) new M3u8DurationTask(adapter, position, url, holder, (g6.d_2) continuation);
    }
}
