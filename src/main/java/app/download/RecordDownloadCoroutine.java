package app.download;

import android.content.Context;

import java.io.File;

import dao.SpeedDialDao;
import dao.SpeedDialDao_Impl;
import entity.DownloadRecord;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import ui.ToastHelper;

@i6.e_2(c = "org.dalvolor.b2.utils.DownloadHelper$download$1$1$1", f = "DownloadHelper.kt", l = {}, m = "invokeSuspend")
public final class RecordDownloadCoroutine extends i6.h_2 implements o6.p_2 {

    public final Context $context;
    public final File $dst;
    public final String $url;

    public RecordDownloadCoroutine(
            final String url, final File file, final Context context, final g6.d_2<? super RecordDownloadCoroutine> completion) {
        super(2, (g6.d_2) completion);
        this.$url = url;
        this.$dst = file;
        this.$context = context;
    }

    @Override
    public final Object f(final Object obj) {
        f3.l_2.z(obj);
        // The record holds the URL, the file name, its absolute path and the insert time in
        // milliseconds; the insert runs before the toast, so an exception there skips the toast.
        final SpeedDialDao speedDialDao = AppDatabase.getInstance().getSpeedDialDao();
        ((SpeedDialDao_Impl) speedDialDao).insert(new DownloadRecord(this.$url, this.$dst.getName(), this.$dst.getAbsolutePath(), System.currentTimeMillis()));
        ToastHelper.showText(this.$context, R.string.toast_download_completed,
                "context.getString(R.stri\u2026toast_download_completed)", this.$context);
        return d6.l_2.a;
    }

    @Override
    public final g6.d_2<d6.l_2> d(final Object value, final g6.d_2<?> completion) {
        // Each run gets a fresh instance that carries the same URL, destination and context.
        return (g6.d_2<d6.l_2>) (g6.d_2) new RecordDownloadCoroutine(this.$url, this.$dst, this.$context, (g6.d_2) completion);
    }

    @Override
    public Object b(final Object scope, final Object completion) {
        final g6.d_2 continuation = (g6.d_2) completion;
        // As in the other coroutines here, b runs the body immediately and returns unit.
        final RecordDownloadCoroutine coroutine = new RecordDownloadCoroutine(this.$url, this.$dst, this.$context, continuation);
        final d6.l_2 unit = d6.l_2.a;
        coroutine.f(unit);
        return unit;
    }
}
