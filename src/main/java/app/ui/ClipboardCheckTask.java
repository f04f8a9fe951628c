package app.ui;

import android.content.ClipData;

@i6.e_2(c = "org.dalvolor.b2.ui.fragment.BrowserFragment$lastInit$3$1", f = "BrowserFragment.kt", l = {}, m = "invokeSuspend")
public final class ClipboardCheckTask extends i6.h_2 implements o6.p_2 {
    public final ClipData clipData;
    public final BrowserFragment owner;

    // Reads the first clipboard item and prints it if it has text.
    public ClipboardCheckTask(ClipData clipData, BrowserFragment browserFragment, g6.d_2<? super ClipboardCheckTask> continuation) {
        super(2, (g6.d_2) continuation);
        this.clipData = clipData;
        this.owner = browserFragment;
    }

    @Override
    public final g6.d_2<d6.l_2> d(Object obj, g6.d_2<?> continuation) {
        // Each invocation gets a fresh copy carrying the same clip and owner.
        return (g6.d_2<d6.l_2>) (g6.d_2) new ClipboardCheckTask(this.clipData, this.owner, (g6.d_2) continuation);
    }

    @Override
    public Object b(Object obj, Object continuation) {
        // Builds a new task and runs its body directly.
        ClipboardCheckTask task = new ClipboardCheckTask(this.clipData, this.owner, (g6.d_2) continuation);
        d6.l_2 unit = d6.l_2.a;
        task.f(unit);
        return unit;
    }

    @Override
    public final Object f(Object obj) {
        f3.l_2.z(obj);
        ClipData clipData = this.clipData;
        // clipData must hold at least one item, because getItemAt(0) on an empty clip throws.
        ClipData.Item itemAt = clipData.getItemAt(0);
        // coerceToText turns non-text items, such as URIs, into text using the owner's context.
        CharSequence coerced = itemAt == null ? null : itemAt.coerceToText(this.owner.O0());
        String text = coerced == null ? null : coerced.toString();
        // Null or empty text is ignored.
        if (!(text == null || text.length() == 0)) {
            System.out.println(text);
        }
        return d6.l_2.a;
    }
}
