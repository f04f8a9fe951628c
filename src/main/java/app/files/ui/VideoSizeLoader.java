/*
 * Coroutine body that reads a video file's width and height with MediaMetadataRetriever and hands
 * them to a VideoSizeUpdater posted on the holder's subtitle3 view. Both invoke and create build a
 * fresh copy carrying the same path, holder, adapter and position. invokeSuspend then does all the
 * work in one pass with no suspension point and returns Unit. Any failure while reading metadata
 * is printed and the update is skipped.
 */
package app.files.ui;

import android.media.MediaMetadataRetriever;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "org.dalvolor.b2.adapter.WebResourceAdapter$onBindViewHolder$3", f = "WebResourceAdapter.kt", l = {}, m = "invokeSuspend")
public final class VideoSizeLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String path;
    public final WebResourceAdapter.WebResourceHolder holder;
    public final WebResourceAdapter adapter;
    public final int position;

    @Override
    public Object invoke(CoroutineScope scopeObject, Continuation<? super Unit> continuationObject) {
        final CoroutineScope scope = (CoroutineScope) scopeObject;
        final Continuation continuation = (Continuation) continuationObject;
        // A new instance is bound to the given continuation so each launch runs with its own
        // state.
        return new VideoSizeLoader(path, holder, adapter, position, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        try {
            // Rethrows if the coroutine was resumed with a failure.
            ResultKt.throwOnFailure(result);
            final String path = this.path;
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            int[] sizes;
            try {
                retriever.setDataSource(path);
                final String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                final String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                sizes = new int[2];
                // Missing metadata becomes 0; a non-numeric value makes parseInt throw, which
                // lands in the catch below and leaves sizes null so nothing is posted.
                sizes[0] = width == null ? 0 : Integer.parseInt(width);
                sizes[1] = height != null ? Integer.parseInt(height) : 0;
            } catch (Exception exception) {
                exception.printStackTrace();
                sizes = null;
            } finally {
                // Frees the retriever on success and on failure alike.
                retriever.release();
            }
            if (sizes != null) {
                WebResourceAdapter.WebResourceHolder holder = this.holder;
                // View.post queues the updater for the UI thread, where view text may be changed.
                holder.subtitle3.post(new VideoSizeUpdater(adapter, position, sizes, holder));
            }
            Unit unit = Unit.INSTANCE;
            return unit;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public VideoSizeLoader(String path, WebResourceAdapter.WebResourceHolder holder, WebResourceAdapter adapter, int position, Continuation<? super VideoSizeLoader> continuation) {
        // Arity 2 matches Function2's scope and continuation parameters.
        super(2, (Continuation) continuation);
        this.path = path;
        this.holder = holder;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new VideoSizeLoader(path, holder, adapter, position, (Continuation<Object>) continuation);
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
