/*
 * Coroutine body that reads the first item of a clipboard clip, coerces it to text with the owning
 * fragment's context, and prints it to standard output when it is non-empty. create and invoke
 * each build a fresh task from the same clip and owner. invoke runs invokeSuspend directly and
 * returns Unit, because the body never suspends.
 */
package app.ui;

import android.content.ClipData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "org.dalvolor.b2.ui.fragment.BrowserFragment$lastInit$3$1", f = "BrowserFragment.kt", l = {}, m = "invokeSuspend")
public final class ClipboardCheckTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ClipData clipData;
    public final BrowserFragment owner;

    public ClipboardCheckTask(ClipData clipData, BrowserFragment browserFragment, Continuation<? super ClipboardCheckTask> continuation) {
        super(2, (Continuation) continuation);
        this.clipData = clipData;
        this.owner = browserFragment;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ClipboardCheckTask(this.clipData, this.owner, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object obj, Object continuation) {
        ClipboardCheckTask task = new ClipboardCheckTask(this.clipData, this.owner, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows when the coroutine was resumed with a failure result, before any clipboard work
        // is done.
        kotlin.ResultKt.throwOnFailure(obj);
        ClipData clipData = this.clipData;
        // getItemAt(0) requires the clip to hold at least one item.
        ClipData.Item itemAt = clipData.getItemAt(0);
        // coerceToText turns non-text items such as URIs or intents into text. requireContext
        // throws if the owner fragment is not attached.
        CharSequence coerced = itemAt == null ? null : itemAt.coerceToText(this.owner.requireContext());
        String text = coerced == null ? null : coerced.toString();
        if (!(text == null || text.length() == 0)) {
            System.out.println(text);
        }
        return Unit.INSTANCE;
    }
}
