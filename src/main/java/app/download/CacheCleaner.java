package app.download;

import android.net.Uri;

import java.io.File;

/**
 * File and folder helpers for caches and downloads: recursive sizes, deleting a file or a whole
 * folder, emptying a folder, plus the URL host and JS-string escaping the page code needs. A null
 * file is treated as absent (e.g. a missing external cache dir).
 */
public final class CacheCleaner {

    private CacheCleaner() {
    }

    /** Total bytes of the files under dir (recursively); a plain file gives its length. */
    public static long sizeOf(File dir) {
        if (dir == null || !dir.exists()) {
            return 0L;
        }
        if (!dir.isDirectory()) {
            return dir.length();
        }
        long size = 0L;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += child.isDirectory() ? sizeOf(child) : child.length();
            }
        }
        return size;
    }

    public static long getDirSize(File dir) {
        return sizeOf(dir);
    }

    /**
     * Deletes file, or the folder with everything in it. True when nothing is left (also when it
     * did not exist).
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            clear(file);
        }
        return file.delete() || !file.exists();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteDir(File dir) {
        return delete(dir);
    }

    /** Deletes everything inside dir and keeps dir itself. True when it is empty afterwards. */
    public static boolean clear(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return true;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= delete(child);
            }
        }
        return ok;
    }

    public static boolean clearCache(File dir) {
        return clear(dir);
    }

    public static boolean clean(File dir) {
        return clear(dir);
    }

    /** The host of url, or null when it has none or cannot be parsed. */
    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        try {
            return Uri.parse(url).getHost();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** value made safe inside a quoted JavaScript string literal (' or "). */
    public static String escapeJs(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '<': sb.append("\\u003c"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
