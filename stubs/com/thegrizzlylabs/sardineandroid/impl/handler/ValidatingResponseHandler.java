/*
 * Stand-in for com.thegrizzlylabs.sardineandroid.impl.handler.ValidatingResponseHandler of
 * sardine-android, which no registry serves: written from its subclasses (the project's copies
 * app.webdav.DavMultistatusHandler and DavStreamHandler); only what they use.
 */
package com.thegrizzlylabs.sardineandroid.impl.handler;

import com.thegrizzlylabs.sardineandroid.impl.SardineException;

import java.io.IOException;

import okhttp3.Response;

public abstract class ValidatingResponseHandler<T> {

    /** Turns one HTTP response into a T. */
    public abstract T parse(Response response) throws IOException;

    /** Throws SardineException unless the status is 2xx. */
    protected void validateResponse(Response response) throws SardineException {
        if (!response.isSuccessful()) {
            throw new SardineException("Error contacting " + response.request().url(),
                    response.code(), response.message());
        }
    }
}
