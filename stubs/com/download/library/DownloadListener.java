/*
 * Stand-in for com.download.library.DownloadListener of the Justson Downloader library, which no
 * registry serves: written from its caller (app.download.DownloadTaskListener); only the members it
 * implements. Both methods are called on the main thread.
 */
package com.download.library;

import android.net.Uri;

public interface DownloadListener {
    /** The server answered and the body is about to be written. */
    void onStart(String url, String userAgent, String contentDisposition, String mimetype,
                 long contentLength, Extra extra);

    /**
     * The download ended: throwable is null on success. path is the target file. The return value
     * tells whether the listener handled the result itself.
     */
    boolean onResult(Throwable throwable, Uri path, String url, Extra extra);
}
