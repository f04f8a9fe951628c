package app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The app's one toast helper (callers knew it under several package and class names), with the
 * small colour, time and zip helpers that the same callers reach through it. The many show* names
 * are the names callers use; all of them show a short toast, showLong/showLongToast/showError a
 * long one.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    /** Shows text in a short toast. A null text shows "null", as String.valueOf does. */
    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, String.valueOf(text), Toast.LENGTH_SHORT).show();
    }

    /** Shows a string resource in a short toast. */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The decompiled two-context form: the string is read from context, the toast shown in
     * context2 (expression only named the call for a null check).
     */
    public static void show(Context context, int resId, String expression, Context context2) {
        show(context2, context.getString(resId));
    }

    public static void showText(Context context, int resId, String expression, Context context2) {
        show(context, resId, expression, context2);
    }

    /** Shows text in a long toast. */
    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, String.valueOf(text), Toast.LENGTH_LONG).show();
    }

    /** Shows a string resource in a long toast. */
    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResId(Context context, int resId) {
        show(context, resId);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showShortToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showShortToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showSuccessToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showLongToast(Context context, CharSequence text) {
        showLong(context, text);
    }

    /** An error message: a long toast, so that it can be read. */
    public static void showError(Context context, CharSequence text) {
        showLong(context, text);
    }

    /** The colour of a colour resource in the context's theme. */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The colour a theme attribute (e.g. R.attr.textColor) resolves to; 0 if it is not set. */
    public static int resolveAttrColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static int getThemeColor(Context context, int attr) {
        return resolveAttrColor(context, attr);
    }

    public static int getAttrColor(Context context, int attr) {
        return resolveAttrColor(context, attr);
    }

    public static int resolveThemeColor(Context context, int attr) {
        return resolveAttrColor(context, attr);
    }

    /** A time stamp as the user's date and time format shows it (e.g. 2024/5/1 13:05). */
    public static String formatTime(Context context, long millis) {
        Date date = new Date(millis);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * Packs the files in srcDir (recursively, paths relative to srcDir) into zipFile. A plain
     * file as srcDir is packed on its own.
     */
    public static void zip(File srcDir, File zipFile) throws IOException {
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
            if (srcDir.isDirectory()) {
                zipChildren(srcDir, "", zipFile, out);
            } else {
                zipEntry(srcDir, srcDir.getName(), out);
            }
        }
    }

    private static void zipChildren(File dir, String prefix, File zipFile, ZipOutputStream out) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // the archive being written may lie inside the folder being packed
            if (child.getAbsoluteFile().equals(zipFile.getAbsoluteFile())) {
                continue;
            }
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                zipChildren(child, name + "/", zipFile, out);
            } else {
                zipEntry(child, name, out);
            }
        }
    }

    private static void zipEntry(File file, String name, ZipOutputStream out) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(file.lastModified());
        out.putNextEntry(entry);
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /**
     * Unpacks the archive at zipPath into destDir, creating folders as needed. An entry whose
     * path would leave destDir is refused with an IOException.
     */
    public static void unzip(String zipPath, File destDir) throws IOException {
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        String destRoot = destDir.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(destRoot)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                    copy(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
