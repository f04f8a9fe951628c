/*
 * A coroutine body that finishes the image download on the main dispatcher. With a null bitmap it
 * shows a "failed" error toast. Otherwise it saves the bitmap to the gallery under the trimmed
 * text of the name field and confirms with a toast. LoadThumbnailCoroutine launches it, and create
 * and invoke copy the three captured values into a new instance.
 */
package app.download;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.util.ToastUtils;
import kotlin.text.StringsKt;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.material.textfield.TextInputEditText;

@DebugMetadata(c = "org.dalvolor.b2.utils.DownloadHelper$downloadDialog$3$1$1", f = "DownloadHelper.kt", l = {}, m = "invokeSuspend")
public final class SaveImageCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {


    public final Bitmap $bitmap;
    public final Context $context;
    public final TextInputEditText $nameInput;

    public SaveImageCoroutine(
            final Bitmap $bitmap, final Context $context, final TextInputEditText $nameInput, final Continuation<? super SaveImageCoroutine> completion) {
        super(2, (Continuation) completion);
        this.$bitmap = $bitmap;
        this.$context = $context;
        this.$nameInput = $nameInput;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        ResultKt.throwOnFailure(obj);
        // Null is what LoadThumbnailCoroutine passes when the Glide load failed.
        if (this.$bitmap == null) {
            ToastUtils.showError(this.$context, "failed");
        } else {
            // The name is read from the field at this point and trimmed, so "  cat.png \n" becomes
            // "cat.png"; the last argument is passed as null.
            ImageUtils.INSTANCE.saveToGallery(this.$context, this.$bitmap, StringsKt.trim((CharSequence) String.valueOf(this.$nameInput.getText())).toString(), null);
            ToastUtils.show(this.$context, "已保存到相册");
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(final Object value, final Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new SaveImageCoroutine(this.$bitmap, this.$context, this.$nameInput, (Continuation) completion);
    }

    @Override
    public Object invoke(final CoroutineScope scope, final Continuation<? super Unit> completion) {
        final Continuation continuation = (Continuation) completion;
        final SaveImageCoroutine coroutine = new SaveImageCoroutine(this.$bitmap, this.$context, this.$nameInput, continuation);
        final Unit unit = Unit.INSTANCE;
        // Runs the body synchronously on the caller's thread.
        coroutine.invokeSuspend(unit);
        return unit;
    }
}
