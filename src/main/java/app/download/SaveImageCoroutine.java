package app.download;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.material.textfield.TextInputEditText;

@i6.e_2(c = "org.dalvolor.b2.utils.DownloadHelper$downloadDialog$3$1$1", f = "DownloadHelper.kt", l = {}, m = "invokeSuspend")
public final class SaveImageCoroutine extends i6.h_2 implements o6.p_2 {


    public final Bitmap $bitmap;
    public final Context $context;
    public final TextInputEditText $nameInput;

    public SaveImageCoroutine(
            final Bitmap $bitmap, final Context $context, final TextInputEditText $nameInput, final g6.d_2<? super SaveImageCoroutine> completion) {
        super(2, (g6.d_2) completion);
        this.$bitmap = $bitmap;
        this.$context = $context;
        this.$nameInput = $nameInput;
    }

    @Override
    public final Object f(final Object obj) {
        f3.l_2.z(obj);
        // A null bitmap means loading failed earlier; nothing is saved in that case.
        if (this.$bitmap == null) {
            y6.c_2.v(this.$context, "failed");
        } else {
            // The name is read from the input only when this body runs, so edits made while the
            // image was loading are used.
            ImageUtils.INSTANCE.saveToGallery(this.$context, this.$bitmap, x6.m_2.z0(String.valueOf(this.$nameInput.getText())).toString(), null);
            y6.c_2.u(this.$context, "已保存到相册");
        }
        return d6.l_2.a;
    }

    @Override
    public final g6.d_2<d6.l_2> d(final Object value, final g6.d_2<?> completion) {
        return (g6.d_2<d6.l_2>) (g6.d_2) new SaveImageCoroutine(this.$bitmap, this.$context, this.$nameInput, (g6.d_2) completion);
    }

    @Override
    public Object b(final Object scope, final Object completion) {
        final g6.d_2 continuation = (g6.d_2) completion;
        final SaveImageCoroutine coroutine = new SaveImageCoroutine(this.$bitmap, this.$context, this.$nameInput, continuation);
        final d6.l_2 unit = d6.l_2.a;
        coroutine.f(unit);
        return unit;
    }
}
