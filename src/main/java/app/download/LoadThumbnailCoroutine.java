/*
 * A coroutine body that fetches the image at $url as a Bitmap through Glide, blocking until the
 * load ends. It then launches SaveImageCoroutine on the main dispatcher with that bitmap, or with
 * null on failure, together with the file-name field. The captured context, URL and field live in
 * the three fields, and create and invoke each copy them into a new instance.
 */
package app.download;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.material.textfield.TextInputEditText;


@DebugMetadata(c = "org.dalvolor.b2.utils.DownloadHelper$downloadDialog$3$1", f = "DownloadHelper.kt", l = {}, m = "invokeSuspend")
public final class LoadThumbnailCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {


    public final Context $context;
    // The name field is only handed on; its text is read later, when SaveImageCoroutine runs.
    public final TextInputEditText $nameInput;
    public final String $url;

    public LoadThumbnailCoroutine(
            final Context $context, final String $url, final TextInputEditText $nameInput, final Continuation<? super LoadThumbnailCoroutine> completion) {
        super(2, (Continuation) completion);
        this.$context = $context;
        this.$url = $url;
        this.$nameInput = $nameInput;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        ResultKt.throwOnFailure(obj);
        Bitmap bitmap = null;
        try {
            // get() blocks this thread until Glide delivers the bitmap or fails, so the body
            // should run off the main thread.
            bitmap = (Bitmap) ((FutureTarget) Glide.with(this.$context).asBitmap().load(this.$url).submit()).get();
        } catch (Exception ex) {
            // 加载失败时bitmap保持为null
        }
        final GlobalScope scope = GlobalScope.INSTANCE;
        // The result is passed on through GlobalScope to the main dispatcher, which is where the
        // toast and the field read take place.
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new SaveImageCoroutine(bitmap, this.$context, this.$nameInput, null));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(final Object value, final Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new LoadThumbnailCoroutine(this.$context, this.$url, this.$nameInput, (Continuation) completion);
    }

    @Override
    public Object invoke(final CoroutineScope scope, final Continuation<? super Unit> completion) {
        final Continuation continuation = (Continuation) completion;
        final LoadThumbnailCoroutine coroutine = new LoadThumbnailCoroutine(this.$context, this.$url, this.$nameInput, continuation);
        final Unit unit = Unit.INSTANCE;
        // The body runs right away on the calling thread rather than suspending.
        coroutine.invokeSuspend(unit);
        return unit;
    }
}
