/*
 * Stand-in for com.download.library.DownloadSubmitterImpl of the Justson Downloader library, which
 * no registry serves: written from its caller (app.download.DownloadHelper, whose submit code uses
 * mLock, DownloadStartTask and execute); only those members. It runs each download on a
 * background thread and reports its end to the task's listener on the main thread.
 */
package com.download.library;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadSubmitterImpl {
    private static final DownloadSubmitterImpl INSTANCE = new DownloadSubmitterImpl();
    /** Guards the check-then-add on ExecuteTasksMap. */
    public final Object mLock = new Object();
    /** Serial downloads (mIsParallelDownload false) wait on this one after another. */
    private final Object mSerialLock = new Object();
    private final Executor mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private DownloadSubmitterImpl() {
        final AtomicInteger count = new AtomicInteger(1);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "pool-download-thread-" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        });
    }

    public static DownloadSubmitterImpl getInstance() {
        return INSTANCE;
    }

    /** Runs command on a download thread. */
    public void execute(Runnable command) {
        mExecutor.execute(command);
    }

    /** Runs one registered download and delivers its result. */
    public class DownloadStartTask implements Runnable {
        private final a_2 mDownloadTask;
        private final Downloader mDownloader;

        public DownloadStartTask(a_2 downloadTask, Downloader downloader) {
            this.mDownloadTask = downloadTask;
            this.mDownloader = downloader;
        }

        @Override
        public void run() {
            final a_2 task = mDownloadTask;
            Throwable error;
            try {
                if (mDownloader.mDownloadTask == null) {
                    mDownloader.mDownloadTask = task;
                }
                if (task.mIsParallelDownload) {
                    error = mDownloader.doInBackground();
                } else {
                    synchronized (mSerialLock) {
                        error = mDownloader.doInBackground();
                    }
                }
            } catch (Throwable throwable) {
                task.e();
                error = throwable;
            } finally {
                synchronized (mLock) {
                    ExecuteTasksMap.getInstance().removeTask(task.mUrl);
                }
            }
            final Throwable result = error;
            mDownloader.finish(result);
            final DownloadListener listener = task.y;
            if (listener == null) {
                return;
            }
            mMainHandler.post(() -> listener.onResult(result,
                    task.x == null ? null : Uri.fromFile(task.x), task.mUrl, task));
        }
    }
}
