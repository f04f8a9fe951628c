/*
 * A coroutine body that records a finished download: it inserts a Download row into the app
 * database and then shows the completed toast. DownloadFileCoroutine launches it on the main
 * dispatcher once its file copy has returned. The URL, destination file and context are captured
 * in the fields, and create and invoke copy them into a new instance.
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

import android.content.Context;

import java.io.File;

import app.bookmark.dao.FolderDao;
import app.bookmark.model.Download;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;

@DebugMetadata(c = "org.dalvolor.b2.utils.DownloadHelper$download$1$1$1", f = "DownloadHelper.kt", l = {}, m = "invokeSuspend")
public final class RecordDownloadCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final Context $context;
    // $dst is the copied file in the download folder, not the original source.
    public final File $dst;
    public final String $url;

    public RecordDownloadCoroutine(
            final String url, final File file, final Context context, final Continuation<? super RecordDownloadCoroutine> completion) {
        super(2, (Continuation) completion);
        this.$url = url;
        this.$dst = file;
        this.$context = context;
    }

    @Override
    public final Object invokeSuspend(final Object obj) {
        ResultKt.throwOnFailure(obj);
        final FolderDao speedDialDao = AppDatabase.getInstance().getDownloadDao();
        // The row holds the source URL, the file's name and absolute path, and the current time in
        // milliseconds. The insert comes before the toast, so the toast shows only after it
        // succeeds.
        speedDialDao.insert(new Download(this.$url, this.$dst.getName(), this.$dst.getAbsolutePath(), System.currentTimeMillis()));
        ToastUtils.showText(this.$context, R.string.toast_download_completed,
                "context.getString(R.stri\u2026toast_download_completed)", this.$context);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(final Object value, final Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new RecordDownloadCoroutine(this.$url, this.$dst, this.$context, (Continuation) completion);
    }

    @Override
    public Object invoke(final CoroutineScope scope, final Continuation<? super Unit> completion) {
        final Continuation continuation = (Continuation) completion;
        final RecordDownloadCoroutine coroutine = new RecordDownloadCoroutine(this.$url, this.$dst, this.$context, continuation);
        final Unit unit = Unit.INSTANCE;
        // Runs the body synchronously on the caller's thread.
        coroutine.invokeSuspend(unit);
        return unit;
    }
}
