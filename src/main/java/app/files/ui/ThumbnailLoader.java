/*
 * Coroutine body that reads the embedded picture from a media file at path, decodes it to a bitmap
 * and, if that succeeds, posts it to the holder's icon view. invokeSuspend does the work, while
 * invoke and create each build a fresh loader with the same path and holder.
 */
package app.files.ui;

import kotlinx.coroutines.CoroutineScope;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import androidx.annotation.NonNull;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "org.dalvolor.b2.adapter.WebResourceAdapter$onBindViewHolder$6", f = "WebResourceAdapter.kt", l = {}, m = "invokeSuspend")
public final class ThumbnailLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {

    public final String path;

    public final WebResourceAdapter.WebResourceHolder holder;

    @Override
    public Object invoke(CoroutineScope o, Continuation<? super Unit> o2) {
        // invoke runs the new loader's body directly on the calling thread and returns Unit
        // without suspending.
        ThumbnailLoader loader = new ThumbnailLoader(path, holder, (Continuation) o2);
        loader.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(@NonNull Object obj) {
        Bitmap bitmap = null;
        // Rethrows if the coroutine was resumed with a failure result.
        ResultKt.throwOnFailure(obj);

        String path = this.path;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Bitmap decoded = null;
            try {
                // An unreadable path throws IllegalArgumentException, which is printed. Any other
                // exception is dropped by the outer catch, and the retriever is released in every
                // case.
                retriever.setDataSource(path);
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture != null) {
                    decoded = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                retriever.release();
            }
            bitmap = decoded;
        } catch (Exception ignored) {
        }

        if (bitmap != null) {
            // The post queues the runnable on the icon view's thread rather than touching the view
            // from this one. If there is no picture, or decoding fails, nothing is posted and the
            // icon stays as it was.
            holder.icon.post(new ScrollToPathRunnable(holder, bitmap));
        }
        return Unit.INSTANCE;
    }

    public ThumbnailLoader(String path, WebResourceAdapter.WebResourceHolder holder, Continuation<? super ThumbnailLoader> continuation) {
        super(2, (Continuation) continuation);
        this.path = path;
        this.holder = holder;
    }

    @Override
    public Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation) new ThumbnailLoader(this.path, this.holder, (Continuation) continuation);
    }
}
