package app.download;

import android.content.Context;

import java.io.File;

import y6.i0_2;
import y6.w0_2;

@i6.e_2(c = "org.dalvolor.b2.utils.DownloadHelper$download$1$1", f = "DownloadHelper.kt", l = {}, m = "invokeSuspend")
public final class DownloadFileCoroutine extends i6.h_2 implements o6.p_2 {


    public final Context $context;
    public final File $file;
    public final String $fileName;
    public final String $url;

    public DownloadFileCoroutine(
            final String fileName, final File file, final String url, final Context context, final g6.d_2<? super DownloadFileCoroutine> completion) {
        super(2, (g6.d_2) completion);
        this.$fileName = fileName;
        this.$file = file;
        this.$url = url;
        this.$context = context;
    }

    // The body picks the destination name, clears any file already there, and only then launches
    // RecordDownloadCoroutine.
    @Override
    public final Object f(final Object obj) {
        f3.l_2.z(obj);
        // With no name given, the current time in milliseconds plus ".mp4" becomes the file name.
        final String fileName = (this.$fileName == null) ? (System.currentTimeMillis() + ".mp4") : this.$fileName;
        // The destination directory is fixed; only the name varies.
        final File file = new File("/sdcard/Download", fileName);
        if (file.exists()) {
            CacheCleaner.delete(file);
        }
        m6.e_2.E(this.$file, file, true, 0, 4);
        final i0_2 scope = i0_2.a;
        final w0_2 mainDispatcher = a7.k_2.a;
        // This is launched only after m6.e_2.E returns, so the record points at the file under
        // /sdcard/Download, not at $file.
        x6.d_2.t(scope, mainDispatcher, 0, new RecordDownloadCoroutine(this.$url, file, this.$context, null), 2, null);
        return d6.l_2.a;
    }

    @Override
    public final g6.d_2<d6.l_2> d(final Object value, final g6.d_2<?> completion) {
        return (g6.d_2<d6.l_2>) (g6.d_2) new DownloadFileCoroutine(this.$fileName, this.$file, this.$url, this.$context, (g6.d_2) completion);
    }

    @Override
    public Object b(final Object scope, final Object completion) {
        final g6.d_2 continuation = (g6.d_2) completion;
        final DownloadFileCoroutine coroutine = new DownloadFileCoroutine(this.$fileName, this.$file, this.$url, this.$context, continuation);
        final d6.l_2 unit = d6.l_2.a;
        // Runs the body at once on the calling thread and returns unit instead of suspending.
        coroutine.f(unit);
        return unit;
    }
}
