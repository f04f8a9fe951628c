/*
 * Coroutine body that reads a media file's duration with MediaMetadataRetriever and hands it to
 * the row through DurationUpdater. DurationUpdater is posted on the holder's subtitle2 view so it
 * runs on that view's UI thread. create and invoke each build a fresh instance with the same url,
 * holder, adapter and position. The duration is 0 when the metadata has none and -1 when reading
 * fails.
 */
package app.files.ui;

import kotlinx.coroutines.CoroutineScope;

import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "org.dalvolor.b2.adapter.WebResourceAdapter$onBindViewHolder$4", f = "WebResourceAdapter.kt", l = {}, m = "invokeSuspend")
public final class VideoDurationLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final String url;
    public final WebResourceAdapter.WebResourceHolder holder;
    public final WebResourceAdapter adapter;
    public final int position;

    public VideoDurationLoader(String url, WebResourceAdapter.WebResourceHolder webResourceHolder, WebResourceAdapter webResourceAdapter, int position, Continuation<? super VideoDurationLoader> continuation) {
        super(2, (Continuation) continuation);
        this.url = url;
        this.holder = webResourceHolder;
        this.adapter = webResourceAdapter;
        this.position = position;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A new instance is made for each start, so no run shares state with another.
        return (Continuation<Unit>) (Continuation) new VideoDurationLoader(this.url, this.holder, this.adapter, this.position, (Continuation) continuation);
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // invoke runs the body at once on a fresh instance and returns Unit; invokeSuspend never
        // suspends, so its result is not needed.
        VideoDurationLoader loader = new VideoDurationLoader(this.url, this.holder, this.adapter, this.position, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            // If the coroutine was resumed with a failure, this throws that failure before any
            // work starts.
            ResultKt.throwOnFailure(obj);
            String path = this.url;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Long duration;
            try {
                retriever.setDataSource(path);
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (value == null) {
                    duration = null;
                } else {
                    // The metadata holds milliseconds as text, and Long.parseLong turns it into a
                    // number; non-numeric text throws and lands in the catch below.
                    duration = Long.parseLong(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
                duration = -1L;
            } finally {
                // The retriever is released on success and on failure.
                retriever.release();
            }
            long durationMs = duration == null ? 0L : duration.longValue();
            WebResourceAdapter.WebResourceHolder holder = this.holder;
            TextView durationText = holder.subtitle2;
            // posting to the TextView moves the update onto its UI thread, while the read itself
            // stays on the caller's thread.
            durationText.post(new DurationUpdater(this.adapter, this.position, durationMs, holder));
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
