/*
 * Stand-in for com.download.library.DownloadImpl of the Justson Downloader library, which no
 * registry serves: written from its callers (app.download.DownloadHelper,
 * com.download.library.NotificationCancelReceiver); only the members they use.
 */
package com.download.library;

import android.content.Context;

public final class DownloadImpl {
    private static final DownloadImpl INSTANCE = new DownloadImpl();

    private DownloadImpl() {
    }

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    /** Starts building a download of url; the task keeps the application context. */
    public ResourceRequest with(Context context, String url) {
        if (context == null) {
            throw new NullPointerException("Context can't be null . ");
        }
        return new ResourceRequest(context.getApplicationContext(), url);
    }

    /** Cancels the running download of url; returns its task, or null when none runs. */
    public a_2 cancel(String url) {
        return ExecuteTasksMap.getInstance().cancelTask(url);
    }
}
