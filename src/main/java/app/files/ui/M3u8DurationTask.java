/*
 * A coroutine body that fetches an .m3u8 URL's duration through M3u8Utils off the main thread and
 * stores it on the adapter's list item. It then posts a kind 0 BindUpdateTask to the row's
 * subtitle view, so the text is set on the UI thread. WebResourceAdapter launches it on
 * Dispatchers.IO only while the item's duration is still null.
 */
package app.files.ui;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

import android.widget.TextView;

import app.download.M3u8Utils;
import app.model.WebResourceItem;
import kotlin.ResultKt;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "org.dalvolor.b2.adapter.WebResourceAdapter$onBindViewHolder$1", f = "WebResourceAdapter.kt", l = {}, m = "invokeSuspend")
public final class M3u8DurationTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final WebResourceAdapter adapter;
    public final int position;
    public final String url;
    public final WebResourceAdapter.WebResourceHolder holder;

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Builds a fresh instance bound to the given continuation and runs its body at once. The
        // body has no suspension points, so it finishes before Unit is returned.
        M3u8DurationTask task = new M3u8DurationTask(adapter, position, url, holder, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);
        try {
            WebResourceItem item = adapter.list.get(this.position);
            int duration = (int) M3u8Utils.getDuration(url);
            // The value is stored before the post because BindUpdateTask rereads it from the list
            // instead of receiving it. Once it is set, later binds stop launching this task.
            item.duration = new Integer(duration);
            WebResourceAdapter.WebResourceHolder holder = this.holder;
            TextView subtitle2 = holder.subtitle2;
            WebResourceAdapter adapter = this.adapter;
            int position = this.position;
            subtitle2.post(new BindUpdateTask(adapter, position, holder, 0));
        } catch (Exception ignored) {}
        return kotlin.Unit.INSTANCE;
    }

    public M3u8DurationTask(WebResourceAdapter adapter, int position, String url, WebResourceAdapter.WebResourceHolder holder, kotlin.coroutines.Continuation<?> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.adapter = adapter;
        this.position = position;
        this.url = url;
        this.holder = holder;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new M3u8DurationTask(adapter, position, url, holder, (kotlin.coroutines.Continuation) continuation);
    }
}
