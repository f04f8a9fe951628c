/*
 * Stand-in for com.download.library.Extra of the Justson Downloader library, which no registry
 * serves: written from its callers (app.download.DownloadHelper, com.download.library.a_2); only the
 * members they use. The options of one download; the fields are public because the callers set them
 * directly.
 */
package com.download.library;

import java.util.HashMap;

public abstract class Extra {
    /** Download also on a metered network. */
    public boolean mIsForceDownload = false;
    /** Show a progress notification. */
    public boolean mEnableIndicator = true;
    /** Run in the shared pool (true) or one after another (false). */
    public boolean mIsParallelDownload = true;
    /** Resume a partly written target file with a Range request. */
    public boolean mIsBreakPointDownload = true;
    /** The download URL. */
    public String mUrl;
    /** Extra request headers; pairs with an empty name or value are not sent. */
    public HashMap<String, String> mHeaders;
    /** Longest time the whole download may take, in ms. */
    public long downloadTimeOut = Long.MAX_VALUE;
    /** Connect timeout, in ms. */
    public long connectTimeOut = 10L * 1000L;
    /** Update the progress more often. */
    public boolean quickProgress = false;
    /** How many times a failed transfer is tried again. */
    public int retry = 3;

    protected Extra() {
    }

    /** Copies these options into copy and returns it. */
    protected Extra copy(Extra copy) {
        copy.mIsForceDownload = mIsForceDownload;
        copy.mEnableIndicator = mEnableIndicator;
        copy.mIsParallelDownload = mIsParallelDownload;
        copy.mIsBreakPointDownload = mIsBreakPointDownload;
        copy.mUrl = mUrl;
        copy.mHeaders = mHeaders == null ? null : new HashMap<>(mHeaders);
        copy.downloadTimeOut = downloadTimeOut;
        copy.connectTimeOut = connectTimeOut;
        copy.quickProgress = quickProgress;
        copy.retry = retry;
        return copy;
    }

    public String getUrl() {
        return mUrl;
    }
}
