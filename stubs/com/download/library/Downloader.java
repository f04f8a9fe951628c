/*
 * Stand-in for com.download.library.Downloader of the Justson Downloader library, which no registry
 * serves: written from its callers (app.download.DownloadHelper sets the fields below) and from what
 * they expect of a download: a GET through OkHttp into the task's target file, resumed with a Range
 * request when the file is partly there, tried again on I/O errors (task.retry), with a progress
 * notification (cancel button -> NotificationCancelReceiver) and the listener's onStart on the main
 * thread once the server answered.
 */
package com.download.library;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Downloader {
    private static final String CHANNEL_ID = "com.download.library";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** The task this downloader runs. */
    public volatile a_2 mDownloadTask;
    /** Total length in bytes, -1 when unknown. */
    public volatile long mTotals = -1L;
    /** Longest time the whole download may take, in ms. */
    public long mDownloadTimeOut = Long.MAX_VALUE;
    /** Connect timeout, in ms. */
    public long mConnectTimeOut = 10000L;
    /** Show the progress notification. */
    public boolean enableProgress = false;
    /** Update the progress notification more often. */
    public boolean quickProgress = false;

    private final AtomicBoolean mIsCanceled = new AtomicBoolean(false);
    private volatile Call mCall;
    private boolean mStarted;
    private long mLastNotify;

    public Downloader() {
    }

    /** Stops the download; returns its task. */
    public a_2 cancel() {
        mIsCanceled.set(true);
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
        a_2 task = mDownloadTask;
        if (task != null) {
            task.cancel();
        }
        return task;
    }

    /** Runs the download on the calling thread; returns null on success, else the error. */
    Throwable doInBackground() {
        a_2 task = mDownloadTask;
        task.A = SystemClock.elapsedRealtime();
        task.l(DownloadTask.STATUS_DOWNLOADING);
        if (!task.mIsForceDownload && isMetered(task.w)) {
            task.e();
            return new IOException("Network error: metered network and the download is not forced");
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(mConnectTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(10, TimeUnit.MINUTES)
                .callTimeout(mDownloadTimeOut == Long.MAX_VALUE ? 0L : mDownloadTimeOut, TimeUnit.MILLISECONDS)
                .build();
        int attempts = Math.max(0, task.retry) + 1;
        IOException last = null;
        for (int i = 0; i < attempts && !mIsCanceled.get(); i++) {
            try {
                transfer(client, task);
                task.m();
                return null;
            } catch (HttpStatusException e) {
                task.e();
                return e;
            } catch (IOException e) {
                last = e;
            }
        }
        if (mIsCanceled.get()) {
            task.cancel();
            return new IOException("The user canceled the download . ");
        }
        task.e();
        return last;
    }

    private void transfer(OkHttpClient client, a_2 task) throws IOException {
        Request.Builder builder = new Request.Builder().url(task.mUrl);
        String userAgent = "";
        if (task.mHeaders != null) {
            for (Map.Entry<String, String> header : task.mHeaders.entrySet()) {
                if (TextUtils.isEmpty(header.getKey()) || TextUtils.isEmpty(header.getValue())) {
                    continue;
                }
                builder.header(header.getKey(), header.getValue());
                if ("User-Agent".equalsIgnoreCase(header.getKey())) {
                    userAgent = header.getValue();
                }
            }
        }
        long existing = 0L;
        if (task.mIsBreakPointDownload && task.x != null && task.x.isFile() && task.x.length() > 0) {
            existing = task.x.length();
            builder.header("Range", "bytes=" + existing + "-");
        }
        Call call = client.newCall(builder.build());
        mCall = call;
        try (Response response = call.execute()) {
            if (response.code() == 416 && task.x != null) {
                // The partial file does not fit the resource any more: start again from zero.
                task.x.delete();
                throw new IOException("Range not satisfiable");
            }
            if (!response.isSuccessful()) {
                throw new HttpStatusException(response.code(), response.message());
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("No entity found in response");
            }
            boolean append = existing > 0 && response.code() == 206;
            String contentDisposition = response.header("Content-Disposition");
            String mimeType = body.contentType() == null ? response.header("Content-Type") : body.contentType().toString();
            File target = resolveTarget(task, contentDisposition, mimeType);
            long length = body.contentLength();
            mTotals = length < 0 ? -1L : (append ? existing + length : length);
            task.v = mTotals;
            if (!mStarted) {
                mStarted = true;
                notifyStart(task, userAgent, contentDisposition, mimeType);
            }
            long loaded = append ? existing : 0L;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(target, append)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (mIsCanceled.get()) {
                        throw new IOException("Canceled");
                    }
                    out.write(buffer, 0, n);
                    loaded += n;
                    progress(task, loaded);
                }
            }
        }
    }

    /** A null target or a folder gets a file named from the response or the URL. */
    private static File resolveTarget(a_2 task, String contentDisposition, String mimeType) throws IOException {
        File target = task.x;
        if (target == null || target.isDirectory()) {
            File dir = target;
            if (dir == null) {
                dir = task.w.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (dir == null) {
                    dir = new File(task.w.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
                }
            }
            target = new File(dir, URLUtil.guessFileName(task.mUrl, contentDisposition, mimeType));
            task.x = target;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("target file can't be created . ");
        }
        return target;
    }

    private void notifyStart(final a_2 task, final String userAgent, final String contentDisposition, final String mimeType) {
        showProgress(task, 0, true);
        final DownloadListener listener = task.y;
        if (listener == null) {
            return;
        }
        final long totals = mTotals;
        HANDLER.post(() -> listener.onStart(task.mUrl, userAgent, contentDisposition, mimeType, totals, task));
    }

    private void progress(a_2 task, long loaded) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastNotify < (quickProgress ? 300L : 1200L)) {
            return;
        }
        mLastNotify = now;
        if (mTotals > 0) {
            showProgress(task, (int) (loaded * 100 / mTotals), false);
        } else {
            showProgress(task, 0, true);
        }
    }

    private static boolean isMetered(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager != null && manager.isActiveNetworkMetered();
        } catch (Throwable e) {
            return false;
        }
    }

    private NotificationManager notificationManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }

    private String title(a_2 task) {
        return task.x != null ? task.x.getName() : task.mUrl;
    }

    private void showProgress(a_2 task, int percent, boolean indeterminate) {
        if (!enableProgress) {
            return;
        }
        try {
            Context context = task.w;
            Intent cancel = new Intent(context, NotificationCancelReceiver.class)
                    .setAction("com.download.cancelled").putExtra("TAG", task.mUrl);
            PendingIntent cancelIntent = PendingIntent.getBroadcast(context, task.u, cancel,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(title(task))
                    .setContentText(indeterminate ? "Downloading" : percent + "%")
                    .setProgress(100, percent, indeterminate)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .addAction(0, context.getString(android.R.string.cancel), cancelIntent);
            NotificationManager manager = notificationManager(context);
            if (manager != null) {
                manager.notify(task.u, builder.build());
            }
        } catch (Throwable e) {
            // No notification permission: the download goes on without one.
        }
    }

    /** Replaces the progress notification by the outcome (or removes it after a cancel). */
    void finish(Throwable error) {
        a_2 task = mDownloadTask;
        if (!enableProgress || task == null) {
            return;
        }
        try {
            Context context = task.w;
            NotificationManager manager = notificationManager(context);
            if (manager == null) {
                return;
            }
            if (mIsCanceled.get()) {
                manager.cancel(task.u);
                return;
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(error == null ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                    .setContentTitle(title(task))
                    .setContentText(error == null ? "Download complete" : "Download failed")
                    .setAutoCancel(true);
            manager.notify(task.u, builder.build());
        } catch (Throwable e) {
            // No notification permission.
        }
    }

    /** A non-2xx answer: not tried again. */
    static final class HttpStatusException extends IOException {
        final int code;

        HttpStatusException(int code, String message) {
            super("failed , cause: HTTP " + code + " " + message);
            this.code = code;
        }
    }
}
