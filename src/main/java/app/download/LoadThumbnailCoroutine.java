package app.download;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.material.textfield.TextInputEditText;

import y6.i0_2;

@i6.e_2(c = "org.dalvolor.b2.utils.DownloadHelper$downloadDialog$3$1", f = "DownloadHelper.kt", l = {}, m = "invokeSuspend")
public final class LoadThumbnailCoroutine extends i6.h_2 implements o6.p_2 {


    public final Context $context;
    public final TextInputEditText $nameInput;
    public final String $url;

    public LoadThumbnailCoroutine(
            final Context $context, final String $url, final TextInputEditText $nameInput, final g6.d_2<? super LoadThumbnailCoroutine> completion) {
        super(2, (g6.d_2) completion);
        this.$context = $context;
        this.$url = $url;
        this.$nameInput = $nameInput;
    }

    @Override
    public final Object f(final Object obj) {
        f3.l_2.z(obj);
        Bitmap bitmap = null;
        try {
            // get() blocks until loading ends; any exception leaves bitmap null instead of
            // propagating.
            bitmap = (Bitmap) ((z2.f_2) d2.b_2.e(this.$context).g().H(this.$url).J()).get();
        } catch (Exception ex) {
            // 加载失败时bitmap保持为null
        }
        final i0_2 scope = i0_2.a;
        // The result is always handed to SaveImageCoroutine, null or not, and that coroutine
        // reports null as a failure.
        x6.d_2.t(scope, a7.k_2.a, 0, new SaveImageCoroutine(bitmap, this.$context, this.$nameInput, null), 2, null);
        return d6.l_2.a;
    }

    @Override
    public final g6.d_2<d6.l_2> d(final Object value, final g6.d_2<?> completion) {
        // Each run gets a fresh instance that carries the same context, URL and name input.
        return (g6.d_2<d6.l_2>) (g6.d_2) new LoadThumbnailCoroutine(this.$context, this.$url, this.$nameInput, (g6.d_2) completion);
    }

    @Override
    public Object b(final Object scope, final Object completion) {
        final g6.d_2 continuation = (g6.d_2) completion;
        final LoadThumbnailCoroutine coroutine = new LoadThumbnailCoroutine(this.$context, this.$url, this.$nameInput, continuation);
        final d6.l_2 unit = d6.l_2.a;
        coroutine.f(unit);
        return unit;
    }
}
