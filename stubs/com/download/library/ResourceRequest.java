/*
 * Stand-in for com.download.library.ResourceRequest of the Justson Downloader library, which no
 * registry serves: written from its caller (app.download.DownloadHelper); only the members it uses.
 * It holds the task being built; the task class is the project's own copy, com.download.library.a_2.
 */
package com.download.library;

import android.content.Context;

import java.io.File;

public class ResourceRequest {
    /** The task being built. */
    public final a_2 mDownloadTask;

    ResourceRequest(Context context, String url) {
        mDownloadTask = new a_2();
        mDownloadTask.w = context;
        mDownloadTask.mUrl = url;
    }

    /** Sets the target file (or a folder, in which the file name is taken from the response). */
    public ResourceRequest target(File file) {
        mDownloadTask.x = file;
        return this;
    }
}
