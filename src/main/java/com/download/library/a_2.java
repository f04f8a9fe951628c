/*
 * Holds per-download state on top of Extra: a status code in N, timestamps from
 * SystemClock.elapsedRealtime, and listener, context and file references. Status changes go
 * through the synchronized l and are read back through f. j, cancel, e and m each record a
 * timestamp before setting their status. g combines those timestamps into an elapsed time that
 * depends on the current status.
 */
package com.download.library;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.download.library.DownloadListener;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.Rumtime;

import java.io.File;

public class a_2 extends Extra {
    public static final String O = "Download-" + a_2.class.getSimpleName();


    public int u = Rumtime.getInstance().generateGlobalId();
    public String z = "";
    public DownloadListener y;
    public long A = 0L;
    public long B = 0L;
    public long C = 0L;
    public long v;
    public long D = 0L;
    public boolean I = false;
    public boolean J = true;
    public int K = 0;
    public String L = "";
    public a_2 k(boolean enabled) {
        // A custom file with an empty z turns the indicator off, even when it was requested.
        if(enabled && x != null && TextUtils.isEmpty(z)) {
            Log.e(O, "Custom file path, you must specify authority, otherwise the notification should not be turned on. ");
            mEnableIndicator = false;
        } else {
            mEnableIndicator = enabled;
        }
        return this;
    }

    @Override
    public a_2 clone() {
        a_2 info = null;
        try {
            info = new a_2();
            copy(info);
        } catch (Throwable e) {
            e.printStackTrace();
            // If construction or copying throws, a new default instance is returned instead of a
            // partial copy.
            return new a_2();
        }
        return info;
    }

    public DownloadingListener M;
    public Context w;
    public File x;

    /**
     * Status code, starting at 1000 and read by f, isCanceled, h, i and g.
     */
    public volatile int N = 1000;

    public synchronized void l(@DownloadTask.DownloadTaskStatus int status) {
        this.N = status;
    }

    public void j() {
        B = SystemClock.elapsedRealtime();
        K = 0;
        l(1004);
    }

    /**
     * 取消
     */
    public void cancel() {
        C = SystemClock.elapsedRealtime();
        l(1006);
    }

    public void e() {
        C = SystemClock.elapsedRealtime();
        l(1007);
    }

    public void m() {
        C = SystemClock.elapsedRealtime();
        l(1005);
    }

    public synchronized int f() {
        return N;
    }

    public boolean isCanceled() {
        return f() == 1006;
    }

    public void d() {
        C = SystemClock.elapsedRealtime();
    }

    /**
     * @return 按状态计算的下载耗时
     */
    public long g() {
        // A is the start time and D is subtracted in every case. For example, with N at 1002, A at
        // 5000, D at 1000 and the clock at 9000, the result is 3000.
        if (N == 1002) {
            return A > 0 ? SystemClock.elapsedRealtime() - A - D : 0;
        } else if (N == 1006) {
            return C - A - D;
        } else if (N == 1001) {
            return B > 0 ? B - A - D : 0;
        } else if (N == 1004
                || N == 1003) {
            return B - A - D;
        } else if (N == 1000) {
            return B > 0 ? B - A - D : 0;
        } else if (N == 1005
                || N == 1007) {
            return C - A - D;
        }
        return 0;
    }

    public boolean h() {
        return f() == 1004;
    }

    public boolean i() {
        return f() == 1003;
    }
}
