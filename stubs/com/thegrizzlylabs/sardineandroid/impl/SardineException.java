/*
 * Stand-in for com.thegrizzlylabs.sardineandroid.impl.SardineException of sardine-android, which no
 * registry serves: written from its callers (app.backup.BackupRestore, the settings' WebDAV tasks,
 * app.webdav.DavMultistatusHandler); only the members they use. A WebDAV request answered with an
 * error status.
 */
package com.thegrizzlylabs.sardineandroid.impl;

import java.io.IOException;

public class SardineException extends IOException {
    private final int statusCode;
    private final String responsePhrase;

    public SardineException(String message, int statusCode, String responsePhrase) {
        super(message);
        this.statusCode = statusCode;
        this.responsePhrase = responsePhrase;
    }

    /** The HTTP status, e.g. 401 for wrong credentials. */
    public int getStatusCode() {
        return statusCode;
    }

    /** The HTTP reason phrase. */
    public String getResponsePhrase() {
        return responsePhrase;
    }

    /** Same as getStatusCode() (the name app.ui.ExportBookmarksCoroutine uses). */
    public int getCode() {
        return statusCode;
    }

    /** Same as getResponsePhrase() (the name app.ui.ExportBookmarksCoroutine uses). */
    public String getDescription() {
        return responsePhrase;
    }

    /** Same as getResponsePhrase() (the name app.settings.WebDavDownloadCoroutine uses). */
    public String getReason() {
        return responsePhrase;
    }

    @Override
    public String getMessage() {
        return String.format("%s (%d %s)", super.getMessage(), statusCode, responsePhrase);
    }
}
