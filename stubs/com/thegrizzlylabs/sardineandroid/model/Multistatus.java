/*
 * Stand-in for com.thegrizzlylabs.sardineandroid.model.Multistatus of sardine-android, which no
 * registry serves: written from its caller (app.webdav.DavMultistatusHandler / DavResourceListHandler);
 * the parsed body of a 207 Multi-Status answer, read by MultistatusParser.
 */
package com.thegrizzlylabs.sardineandroid.model;

import java.util.ArrayList;
import java.util.List;

public class Multistatus {
    final List<Response> response = new ArrayList<>();

    public List<Response> getResponse() {
        return response;
    }
}
