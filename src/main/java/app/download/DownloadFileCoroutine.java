/*
 * A coroutine body that copies an already saved file into /sdcard/Download under a chosen name,
 * replacing any file of that name. It then launches RecordDownloadCoroutine on the main dispatcher
 * to store a record and show a toast. The captured values live in the four fields, and create and
 * invoke each build a fresh copy from them.
 */
package app.download;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.io.FilesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.MainCoroutineDispatcher;

import android.content.Context;

import java.io.File;


@DebugMetadata(c = "org.dalvolor.b2.utils.DownloadHelper$download$1$1", f = "DownloadHelper.kt", l = {}, m = "invokeSuspend")
public final class DownloadFileCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {


    // $file is the source that gets copied, $fileName the target name, and $url the address stored
    // with the record.
    public final Context $context;
    public final File $file;
    public final String $fileName;
    public final String $url;

    public DownloadFileCoroutine(
            final String fileName, final File file, final String url, final Context context, final Continuation<? super DownloadFileCoroutine> completion) {
        super(2, (Continuation) completion);
        this.$fileName = fileName;
        this.$file = file;
        this.$url = url;
        this.$context = context;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        ResultKt.throwOnFailure(obj);
        // Without a name the current time in milliseconds plus ".mp4" is used, so the copy always
        // gets a file name.
        final String fileName = (this.$fileName == null) ? (System.currentTimeMillis() + ".mp4") : this.$fileName;
        final File file = new File("/sdcard/Download", fileName);
        if (file.exists()) {
            // An existing target is removed through CacheCleaner.delete before the copy is made.
            CacheCleaner.delete(file);
        }
        // Copies with overwrite on and an 8 KiB buffer. If this throws, for example because the
        // source is missing, the record step below never runs.
        FilesKt.copyTo(this.$file, file, true, 8 * 1024);
        final GlobalScope scope = GlobalScope.INSTANCE;
        final MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        // The record is launched only after the copy has returned, on GlobalScope, so it is not
        // tied to any caller's lifecycle.
        BuildersKt.launch(scope, mainDispatcher, CoroutineStart.DEFAULT, new RecordDownloadCoroutine(this.$url, file, this.$context, null));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(final Object value, final Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new DownloadFileCoroutine(this.$fileName, this.$file, this.$url, this.$context, (Continuation) completion);
    }

    @Override
    public Object invoke(final CoroutineScope scope, final Continuation<? super Unit> completion) {
        final Continuation continuation = (Continuation) completion;
        final DownloadFileCoroutine coroutine = new DownloadFileCoroutine(this.$fileName, this.$file, this.$url, this.$context, continuation);
        final Unit unit = Unit.INSTANCE;
        // The body runs right away on the calling thread, and Unit is returned only after the copy
        // has finished.
        coroutine.invokeSuspend(unit);
        return unit;
    }
}
