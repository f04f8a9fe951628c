/*
 * Static helpers that keep no fields of their own: an MD5 hex digest, two-digit padding and a
 * clock-style duration built on it, and resolving a content or file URI to a filesystem path. They
 * also draw a letter icon on a random dark square, test a colour's brightness, check connectivity
 * and swap the global monospace typeface by reflection. getFilePath picks a branch by URI shape
 * and authority, and hands provider rows to getDataColumn, which reads their "_data" column. The
 * icon helpers size the bitmap and text through BitmapUtils.dpToPx.
 */
package app.download;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

// 其他工具方法
public class AppUtils {
    /**
     * 计算MD5
     */
    public static String md5(String text) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] digest = instance.digest(text.getBytes());
            StringBuffer buffer = new StringBuffer();
            // MD5 always yields 16 bytes and %02x prints each as two lowercase hex digits, so the
            // result has 32 characters; a negative byte such as -1 prints as "ff". A null text
            // throws NullPointerException.
            for (byte b : digest) {
                buffer.append(String.format("%02x", b));
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider becomes an unchecked exception, so callers need no checked
            // handling.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 数字补0 两位
     */
    public static String padTwoDigits(int num) {
        String numStr = String.valueOf(num);
        // Only single-character strings get a leading zero: 5 gives "05", 12 stays "12", 123 stays
        // "123", and -5 (two characters) stays "-5".
        if (numStr.length() == 1) {
            return "0" + numStr;
        }
        return numStr;
    }

    /**
     * 根据URI获得真实文件位置
     */
    @SuppressLint("NewApi")
    public static String getFilePath(Context context, Uri uri) {
        // A null URI gives null rather than an exception.
        if (uri == null) {
            return null;
        }
        String uriStr = uri.toString();
        // These two checks compare the whole URI string, ignoring case, against the tree roots of
        // the Downloads folder and of primary storage; any other tree URI goes on to the checks
        // below.
        if (uriStr.equalsIgnoreCase("content://com.android.providers.downloads.documents/tree/downloads/document/downloads")) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else if (uriStr.equalsIgnoreCase("content://com.android.externalstorage.documents/tree/primary:/document/primary:")) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equalsIgnoreCase(authority)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // The document id is "volume:relative path", e.g. "primary:DCIM/a.jpg" gives
                // external storage + "/DCIM/a.jpg". A bare "primary:" splits into one element,
                // because split drops trailing empty strings, so it falls through to the null at
                // the end.
                String split[] = docId.split(":");
                if (split.length >= 2) {
                    final String type = split[0];
                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + split[1];
                    } else {
                        // Any other volume id is mapped to a folder of that name under /storage.
                        return "/storage/" + type + "/" + split[1];
                    }
                }
            }
            // DownloadsProvider
            else if ("com.android.providers.downloads.documents".equalsIgnoreCase(authority)) { // "content://com.android.providers.downloads.documents/document/921"
                final String id = DocumentsContract.getDocumentId(uri);
                // A "raw:" id already carries the path, so only the prefix is stripped.
                if (id.startsWith("raw:")) {
                    return id.replaceFirst("raw:", "");
                }
                // A non-numeric id makes Long.parseLong throw NumberFormatException, which is not
                // caught here and reaches the caller.
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
                return getDataColumn(context, contentUri);
            } else if ("com.android.providers.media.documents".equalsIgnoreCase(authority)) {  // "content://com.android.providers.media.documents/document/image:"
                final String docId = DocumentsContract.getDocumentId(uri);
                String split[] = docId.split(":");
                if (split.length >= 2) {
                    final String type = split[0];
                    Uri contentUri;
                    // The part before the colon picks the MediaStore table, and the part after it
                    // is the row id appended to that table's URI.
                    if ("image".equalsIgnoreCase(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equalsIgnoreCase(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equalsIgnoreCase(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        // Media documents of any other type, and media ids without a colon, give
                        // null.
                        return null;
                    }
                    return getDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
                }
            }
            // Document URIs from any other authority also end here with null.
            return null;
        } else {
            String scheme = uri.getScheme();
            String data = null;
            // Content URIs outside the document providers are read through the "_data" column,
            // file URIs give their path, and any other scheme leaves null.
            if ("content".equalsIgnoreCase(scheme)) {
                data = getDataColumn(context, uri);
            } else if ("file".equalsIgnoreCase(scheme)) {
                data = uri.getPath();
            }
            return data;
        }
    }

    public static Bitmap createTextBitmap(String text) {
        // 创建一个Bitmap对象，设置长宽为32dp
        Bitmap bitmap = Bitmap.createBitmap(BitmapUtils.dpToPx(32), BitmapUtils.dpToPx(32), Bitmap.Config.RGB_565);
        // 创建一个Canvas对象，并将Bitmap对象传递给它
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // 随机背景色
        paint.setColor(Color.rgb(new Random().nextInt(128), new Random().nextInt(128), new Random().nextInt(128)));
        // 设置文字大小
        paint.setTextSize(BitmapUtils.dpToPx(16));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // 绘制背景矩形区域
        canvas.drawRect(new Rect(0, 0, BitmapUtils.dpToPx(32), BitmapUtils.dpToPx(32)), paint);
        // 设置文字颜色
        paint.setColor(Color.WHITE);
        // 开启抗锯齿
        paint.setAntiAlias(true);
        // 测量文字的宽度
        float textWidth = paint.measureText(text);
        // 计算文字的位置
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The baseline sits at the centre plus half of (ascent height minus descent). For a 96 px
        // bitmap with ascent -44 and descent 12 that is 48 + 16 = 64, which centres the glyph box
        // vertically.
        float baseline = canvas.getHeight() / 2 + (Math.abs(metrics.ascent) - metrics.descent) / 2;
        // Text wider than the bitmap gives a negative x and is clipped equally on both sides.
        float x = (canvas.getWidth() - textWidth) / 2;
        float y = baseline;
        // 绘制文字
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }

    public static String formatDuration(int millis) {

        // The sign is dropped, so -90000 formats the same as 90000, "01:30".
        int milliSeconds = Math.abs(millis);

        // Values below 1000 also end as "00:00", through seconds = 0 in the first branch.
        if (milliSeconds == 0) {
            return "00:00";
        }

        String durationFormat;
        int seconds = milliSeconds / 1000;
        if (seconds < 60) {
            durationFormat = "00:" + padTwoDigits(seconds);
        } else {
            // For 3725000 ms: seconds = 3725, minutes = 62, seconds1 = 5, then hours = 1 and
            // minutes1 = 2, giving "01:02:05". Hours are not capped, so 100 hours print as
            // "100:00:00".
            int seconds1 = seconds % 60;

            int minutes = seconds / 60;
            if (minutes < 60) {
                durationFormat = padTwoDigits(minutes) + ":" + padTwoDigits(seconds1);
            } else {
                int minutes1 = minutes % 60;
                int hours = minutes / 60;

                durationFormat = padTwoDigits(hours) + ":" + padTwoDigits(minutes1) + ":" + padTwoDigits(seconds1);

            }
        }
        return durationFormat;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // An unknown package throws; any exception here is only printed and leaves packageInfo
            // null, so the result is false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    public static boolean isDarkColor(int color) {
        if (android.R.color.transparent == color || color == 0) return false;
        int redValue = Color.red(color);
        int greenValue = Color.green(color);
        int blueValue = Color.blue(color);
        int[] array = new int[]{redValue, greenValue, blueValue};

        // Weighted perceived brightness on the 0..255 scale, ignoring alpha. Pure red gives
        // sqrt(0.241 × 65025) ≈ 125, which is dark; white gives 255, which is not.
        int colorBrightness = (int) Math.sqrt((array[0] * array[0] * .241) + (array[1] * array[1] * .691) + (array[2] * array[2] * .068));

        // A brightness of 0, as for opaque black, also returns false, because only values from 1
        // to 199 count as dark.
        if (colorBrightness != 0 && colorBrightness < 200) {
            // 是暗色
            return true;
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the info is null and the result is false.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    public static void setMonospaceTypeface(Object typeface) {
        try {
            Field m = Typeface.class.getDeclaredField("MONOSPACE");
            m.setAccessible(true);
            // This replaces the static Typeface.MONOSPACE for the whole process, so any later
            // reader of that field gets the new value. An argument that is not a Typeface makes
            // set throw IllegalArgumentException, which is not caught.
            m.set(null, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    public static String getDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        final String[] projection = {"_data"};
        String text = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // Only the first row is read; a null cursor or no rows leaves null.
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow("_data");
                text = cursor.getString(index);
            }
        } catch (Exception e) {
            // Query failures, such as a provider without a "_data" column, are only printed, and
            // null is returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) cursor.close();
        }
        return text;
    }

    /** A letter icon for a title: createTextBitmap under the names callers use. */
    public static Bitmap getThumb(String text) {
        // Each call draws a new bitmap with a fresh random background, so the same text can get
        // different colours.
        return createTextBitmap(text);
    }

    /**
     * Same result as getThumb.
     */
    public static Bitmap createLetterIcon(String text) {
        return createTextBitmap(text);
    }

    /** Whether the mobile network is connected. */
    public static boolean isMobileData(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile network type give null here, which reads as not connected.
        NetworkInfo mNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mNetworkInfo != null && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
    }
}
