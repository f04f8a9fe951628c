/*
 * Coroutine body that reports whether a save worked. A non-null message shows the saved toast and
 * null shows the failure toast, both as long toasts. create makes a fresh copy bound to a new
 * continuation, and invoke runs that copy's body at once.
 */
package app.ui;

import android.content.Context;

import org.dalvolor.b2.R;

import kotlin.ResultKt;
import app.util.ToastUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c="org.dalvolor.b2.ui.fragment.BrowserFragment$onMenuItemClick$5$1$1", f="BrowserFragment.kt", l={}, m="invokeSuspend")
public final class SaveResultTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BrowserFragment fragment;
    public final String message;

    public SaveResultTask(String string, BrowserFragment browserFragment, Continuation<? super SaveResultTask> continuation) {
        // Arity 2 matches Function2, whose arguments are the scope and the continuation.
        super(2, (Continuation) continuation);
        this.message = string;
        this.fragment = browserFragment;
    }

    @Override
    public final Continuation<Unit> create(Object object, Continuation<?> continuation) {
        // message and fragment are carried into the new instance, so each run reports on the same
        // result.
        return (Continuation<Unit>) (Continuation) new SaveResultTask(this.message, this.fragment, (Continuation) continuation);
    }

    @Override
    public Object invoke(Object object, Object object2) {
        return ((SaveResultTask) (Object) this.create(object, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        // Rethrows if the incoming value carries a failure, before any toast is shown.
        ResultKt.throwOnFailure(object);
        // Only whether message is null is used; its text is never shown.
        if (this.message != null) {
            Context context = this.fragment.requireContext();
            String string = this.fragment.getString(R.string.toast_save_successfully);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.toast_save_successfully)");
            ToastUtils.showLongToast(context, string);
        } else {
            Context context = this.fragment.requireContext();
            String string = this.fragment.getString(R.string.toast_failed);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.toast_failed)");
            ToastUtils.showLongToast(context, string);
        }
        return Unit.INSTANCE;
    }
}
