/*
 * Stand-in for com.thegrizzlylabs.sardineandroid.util.SardineUtil of sardine-android, which no
 * registry serves: written from its caller (app.webdav.DavMultistatusHandler, which reads a
 * Multistatus through getSerializer().read(Multistatus.class, stream)). The library used a
 * simple-xml Serializer; this stand-in reads the DAV: elements with the platform's DOM parser.
 */
package com.thegrizzlylabs.sardineandroid.util;

import com.thegrizzlylabs.sardineandroid.model.Multistatus;

import java.io.InputStream;

public final class SardineUtil {
    private static final Serializer SERIALIZER = new Serializer();

    private SardineUtil() {
    }

    public static Serializer getSerializer() {
        return SERIALIZER;
    }

    /** Reads a PROPFIND multistatus body. */
    public static final class Serializer {
        Serializer() {
        }

        public <T> T read(Class<T> type, InputStream in) throws Exception {
            if (type != Multistatus.class) {
                throw new IllegalArgumentException("Only Multistatus can be read: " + type);
            }
            return type.cast(com.thegrizzlylabs.sardineandroid.model.MultistatusParser.parse(in));
        }
    }
}
