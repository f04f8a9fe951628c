/*
 * Stand-in for com.download.library.ExecuteTasksMap of the Justson Downloader library, which no
 * registry serves: written from its callers (app.download.DownloadHelper and the other stand-ins).
 * The running downloads by URL, so one URL is never downloaded twice at the same time.
 */
package com.download.library;

import java.util.concurrent.ConcurrentHashMap;

public final class ExecuteTasksMap {
    private static final ExecuteTasksMap INSTANCE = new ExecuteTasksMap();
    /** URL to its running downloader. */
    public final ConcurrentHashMap<String, Downloader> mTasks = new ConcurrentHashMap<>();

    private ExecuteTasksMap() {
    }

    public static ExecuteTasksMap getInstance() {
        return INSTANCE;
    }

    void removeTask(String url) {
        if (url != null) {
            mTasks.remove(url);
        }
    }

    a_2 cancelTask(String url) {
        Downloader downloader = url == null ? null : mTasks.get(url);
        return downloader == null ? null : downloader.cancel();
    }
}
