/*
 * Stand-in for com.thegrizzlylabs.sardineandroid.DavResource of sardine-android, which no registry
 * serves: written from its callers (app.settings.RecordAdapter and the WebDAV folder tasks,
 * app.webdav.DavResourceListHandler); only the members they use. One file or folder of a listing.
 */
package com.thegrizzlylabs.sardineandroid;

import com.thegrizzlylabs.sardineandroid.model.Response;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DavResource {
    /** The content type WebDAV servers give folders that have no resourcetype. */
    public static final String HTTPD_UNIX_DIRECTORY_CONTENT_TYPE = "httpd/unix-directory";

    private final URI href;
    private final String contentType;
    private final Long contentLength;
    private final Date modified;
    private final Date creation;
    private final String etag;
    private final String displayName;
    private final boolean collection;
    private final int statusCode;

    /** Builds the resource from one multistatus entry; a bad href throws URISyntaxException. */
    public DavResource(Response response) throws URISyntaxException {
        String rawHref = response.getHref() == null ? "" : response.getHref();
        // Servers send hrefs percent-encoded; a stray space is encoded so that URI accepts it.
        this.href = new URI(rawHref.replace(" ", "%20"));
        this.contentType = response.getContentType();
        Long length = -1L;
        if (response.getContentLength() != null) {
            try {
                length = Long.parseLong(response.getContentLength());
            } catch (NumberFormatException ignored) {
                // stays -1
            }
        }
        this.contentLength = length;
        this.modified = parseDate(response.getLastModified());
        this.creation = parseDate(response.getCreationDate());
        this.etag = response.getEtag();
        this.displayName = response.getDisplayName();
        this.collection = response.isCollection();
        this.statusCode = parseStatus(response.getStatus());
    }

    /** "HTTP/1.1 200 OK" gives 200; a missing status line counts as 200 (the entry was listed). */
    private static int parseStatus(String statusLine) {
        if (statusLine == null) {
            return 200;
        }
        String[] parts = statusLine.trim().split(" ");
        if (parts.length > 1) {
            try {
                return Integer.parseInt(parts[1]);
            } catch (NumberFormatException ignored) {
                // fall through
            }
        }
        return 200;
    }

    /** The HTTP status the server reported for this entry. */
    public int getStatusCode() {
        return statusCode;
    }

    private static Date parseDate(String value) {
        if (value == null) {
            return null;
        }
        String[] patterns = {"EEE, dd MMM yyyy HH:mm:ss zzz", "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ssXXX"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(value);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return null;
    }

    public URI getHref() {
        return href;
    }

    /** The decoded path on the server, e.g. "/dav/folder/file.zip". */
    public String getPath() {
        return href.getPath();
    }

    /** The last path segment (without a trailing slash), decoded. */
    public String getName() {
        String path = getPath();
        if (path == null) {
            return "";
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isDirectory() {
        return collection || HTTPD_UNIX_DIRECTORY_CONTENT_TYPE.equals(contentType);
    }

    /** Last modification time, or null when the server gave none. */
    public Date getModified() {
        return modified;
    }

    public Date getCreation() {
        return creation;
    }

    /** Size in bytes, -1 when unknown. */
    public Long getContentLength() {
        return contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public String getEtag() {
        return etag;
    }

    @Override
    public String toString() {
        return getPath();
    }
}
