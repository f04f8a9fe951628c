/*
 * Stand-in for com.thegrizzlylabs.sardineandroid.model.Response of sardine-android, which no registry
 * serves: one <d:response> of a PROPFIND multistatus, with the properties DavResource reads.
 */
package com.thegrizzlylabs.sardineandroid.model;

public class Response {
    String href;
    String status;
    String displayName;
    String contentType;
    String contentLength;
    String lastModified;
    String creationDate;
    String etag;
    boolean collection;

    public String getHref() {
        return href;
    }

    /** The status line of the found properties ("HTTP/1.1 200 OK"), or null. */
    public String getStatus() {
        return status;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentLength() {
        return contentLength;
    }

    public String getLastModified() {
        return lastModified;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getEtag() {
        return etag;
    }

    /** True when <d:resourcetype> holds <d:collection/>. */
    public boolean isCollection() {
        return collection;
    }
}
