/*
 * Stand-in for the status codes of com.download.library.DownloadTask of the Justson Downloader
 * library, which no registry serves. The project keeps its own copy of the task class as
 * com.download.library.a_2; its callers use only this annotation and the status values.
 */
package com.download.library;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class DownloadTask {
    public static final int STATUS_NEW = 1000;
    public static final int STATUS_PENDDING = 1001;
    public static final int STATUS_DOWNLOADING = 1002;
    public static final int STATUS_PAUSING = 1003;
    public static final int STATUS_PAUSED = 1004;
    public static final int STATUS_SUCCESSFUL = 1005;
    public static final int STATUS_CANCELED = 1006;
    public static final int STATUS_ERROR = 1007;

    private DownloadTask() {
    }

    /** Marks an int that holds one of the STATUS_ values. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadTaskStatus {
    }
}
