/*
 * Gathers image, media and screen helpers behind one singleton: bitmaps go to and from PNG data
 * URLs, PDF files become per-page bitmaps, bitmaps are saved into the shared Pictures collection,
 * and a remote daily wallpaper is fetched into app storage. The methods share no state. Short
 * aliases such as encode, decode and saveToGallery forward to the full methods. Share targets are
 * listed from the package manager and sorted by label through LabelComparator. The network and
 * disk methods block, and they either throw or print their failures instead of reporting them, so
 * callers run them off the main thread.
 */
package app.download

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import app.model.AppInfo
import com.bumptech.glide.Glide
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

object ImageUtils {

    /** This object, for Java callers that write ImageUtils.instance. */
    @JvmField
    val instance: ImageUtils = this

    /**
     * Returns null for a null bitmap, otherwise the PNG bytes as a data URL that decodeDataUrl
     * turns back into a bitmap.
     */
    fun encodeBitmap(bitmap: Bitmap?): String? {
        if (bitmap == null) {
            return null
        }
        val os = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 has no effect here and any alpha channel
        // is kept.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
        val bytes = os.toByteArray()
        // Base64.DEFAULT wraps the output with line breaks; decodeDataUrl decodes with the same
        // flag, which accepts them.
        return "data:image/png;base64," + Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    /**
     * Turns a millisecond count into zero-padded minutes and seconds, adding hours only when there
     * is at least one. For example, 65000 gives 01:05, and 3725000 gives 62 minutes, which splits
     * into 1 hour and 2 minutes, so 01:02:05.
     */
    fun formatDuration(duration: Int): String {
        var min = duration / 1000 / 60
        val sec = duration / 1000 % 60
        val hour = min / 60
        min %= 60
        val sSec = if (sec < 10) "0$sec" else sec.toString()
        val sHour = if (hour < 10) "0$hour" else hour.toString()
        val sMin = if (min < 10) "0$min" else min.toString()
        return if (sHour == "00") "$sMin:$sSec" else "$sHour:$sMin:$sSec"
    }

    /**
     * Asks the package manager for activities that can handle intent, sorts them by label with
     * LabelComparator and copies each one's package, activity name, label and icon into a new
     * AppInfo, keeping that order.
     */
    @SuppressLint("WrongConstant")
    fun queryShareTargets(context: Context, intent: Intent): List<AppInfo> {
        val list: MutableList<AppInfo> = ArrayList()
        // An enabled-state constant is passed where query flags are expected, which is why the
        // WrongConstant lint check is suppressed.
        val flags = android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT

        val resInfoList: List<ResolveInfo> = context.packageManager.queryIntentActivities(intent, flags)
            .sortedWith(LabelComparator(context))
        for (resInfo in resInfoList) {
            val item = AppInfo()
            val info = resInfo.activityInfo
            // activityInfo is read with a safe call, so a match without it yields null package and
            // activity names rather than failing.
            item.packageName = info?.packageName
            item.activityName = info?.name
            item.label = resInfo.loadLabel(context.packageManager).toString()
            item.icon = resInfo.loadIcon(context.packageManager)

            list.add(item)
        }
        return list
    }

    /**
     * Blocks on both an OkHttp call and Glide's submit().get(), so it must run off the main
     * thread; network, JSON and Glide errors propagate to the caller.
     */
    fun downloadBingWallpaper(context: Context) {
        val client = OkHttpClient()
        val url = "https://cn.bing.com/HPImageArchive.aspx?format=js&idx=0&n=1&mkt=zh-CN"
        val request: Request = Request.Builder().url(url).build()
        val response: Response = client.newCall(request).execute()
        val mResponse: ResponseBody? = response.body
        // string() reads the whole body; a null body skips everything, leaving any earlier
        // wallpaper files in place.
        val result: String? = mResponse?.string()
        if (result != null) {
            var urlBase: String = "https://cn.bing.com"
            val json = JSONObject(result)
            val mImages: JSONArray = json.getJSONArray("images")
            val mUrl: JSONObject = mImages.getJSONObject(0)
            // Only the first entry of the images array is used, and its url field is a path
            // appended to the host.
            urlBase += mUrl.getString("url")
            val file: File =
                Glide.with(context).asFile().load(urlBase).submit().get()
            val fileNew1: File = File(context.filesDir, "wallpaper.jpg")
            val fileNew2: File = File(context.filesDir, "wallpaper_normal.jpg")
            // Both copies overwrite existing files, and wallpaper_normal.jpg is made from
            // wallpaper.jpg, so the two start identical.
            file.copyTo(fileNew1, true)
            fileNew1.copyTo(fileNew2, true)
        }
    }

    /**
     * Renders each page of a PDF to an ARGB bitmap at the page's own size, keeping only pages that
     * open and render.
     */
    fun renderPdfPages(file: File): List<Bitmap> {
        val list: MutableList<Bitmap> = ArrayList()
        val fileDescriptor: ParcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        // If the constructor rejects the file, the descriptor is closed here because the finally
        // below has no renderer to close yet; the error is then rethrown.
        val renderer: PdfRenderer = try {
            PdfRenderer(fileDescriptor)
        } catch (e: Exception) {
            fileDescriptor.close()
            throw e
        }
        try {
            for (i in 0 until renderer.pageCount) {
                // Pages that fail to open are skipped
                val page: PdfRenderer.Page = try {
                    renderer.openPage(i)
                } catch (e: Exception) {
                    null ?: continue
                }
                // renderPage closes the page, which PdfRenderer needs before the next openPage
                // because it allows only one open page at a time.
                val bitmap = renderPage(page)
                if (bitmap != null) {
                    list.add(bitmap)
                }
            }
        } finally {
            // The renderer is closed before its descriptor, both on success and on any exception
            // from the loop.
            renderer.close()
            fileDescriptor.close()
        }
        return list
    }

    /**
     * Allocates a bitmap of the page's size, draws the page into it for screen display and closes
     * the page. Errors are printed and whatever bitmap exists is returned, which is null if
     * allocation failed.
     */
    fun renderPage(page: PdfRenderer.Page): Bitmap? {
        var output: Bitmap? = null
        try {
            output = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
            page.render(output, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            page.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return output
    }

    /** encodeBitmap and decodeDataUrl under the short names some callers use. */
    fun encode(bitmap: Bitmap?): String? = encodeBitmap(bitmap)

    fun decode(dataUrl: String?): Bitmap? = decodeDataUrl(dataUrl)

    /** saveImage under the name the image-save job uses. */
    fun saveToGallery(context: Context, bitmap: Bitmap, filename: String, targetDir: String?) =
        saveImage(context, bitmap, filename, targetDir)

    /**
     * Writes a bitmap into the shared Pictures collection through MediaStore at quality 100. It
     * uses PNG when the bitmap has alpha and JPEG otherwise, and places the file in the targetDir
     * subfolder when one is given.
     */
    fun saveImage(context: Context, bitmap: Bitmap, filename: String, targetDir: String?) {
        val mimeType: String?
        val compressFormat: CompressFormat
        val useAlpha = bitmap.hasAlpha()
        if (useAlpha) {
            mimeType = "png"
            compressFormat = CompressFormat.PNG
        } else {
            mimeType = "jpeg"
            compressFormat = CompressFormat.JPEG
        }
        // child is either empty or a subfolder with a leading slash, so a targetDir of Screens
        // gives Pictures/Screens below, and a null or empty targetDir gives Pictures.
        var child = ""
        if (targetDir != null && targetDir.isNotEmpty()) {
            val separator = "/".toString()
            val directory = targetDir.toString()
            child = separator + directory
        }

        val imageResolver = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            put(MediaStore.Images.Media.MIME_TYPE, "image/$mimeType")
            // From Android 10, the location is given as a relative path and MediaStore places the
            // file. Before that, the absolute file path goes in the DATA column, so the subfolder
            // is created here first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + child
                )
            } else {
                val dir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                )
                if (child.isNotEmpty()) {
                    val path = File(dir, child)
                    if (!path.exists()) {
                        path.mkdirs()
                    }
                }
                val newFile = File("$dir$child", filename)
                put(MediaStore.Images.Media.DATA, newFile.absolutePath)
            }
        }
        // insert creates the media row; a null uri leaves the method with nothing written.
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageResolver)
        if (uri != null) {
            try {
                // A null stream returns quietly; use closes the stream after compressing even if
                // compress throws, and I/O errors are printed.
                val os = context.contentResolver.openOutputStream(uri) ?: return
                os.use { stream ->
                    bitmap.compress(compressFormat, 100, stream)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Colors the status and navigation bars and picks light or dark bar icons by API level. When
     * applyFullscreen is set, the choice comes from PrefsKt.getHomepageWhiteIcon(); otherwise it
     * comes from AppUtils.isDarkColor(color).
     */
    fun applySystemBarColor(activity: Activity, color: Int, applyFullscreen: Boolean) {
        val view: View = activity.window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 修改状态栏和导航栏颜色为 API26
            activity.window.statusBarColor = color
            activity.window.navigationBarColor = color
            if (applyFullscreen) {
                if (PrefsKt.getHomepageWhiteIcon()) {
                    // Clearing both LIGHT flags gives light icons for the white-icon preference;
                    // setting them gives dark icons.
                    view.systemUiVisibility = view.systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv()
                } else {
                    view.systemUiVisibility = view.systemUiVisibility or (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                }
            } else {
                // A color that AppUtils.isDarkColor does not call dark gets dark icons so they
                // stay readable on it.
                if (!AppUtils.isDarkColor(color)) {
                    view.systemUiVisibility = view.systemUiVisibility or (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                } else {
                    view.systemUiVisibility = view.systemUiVisibility and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv()
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 修改状态栏颜色为 API23
            activity.window.statusBarColor = color
            activity.window.navigationBarColor = Color.BLACK
            if (applyFullscreen) {
                if (PrefsKt.getHomepageWhiteIcon()) {
                    view.systemUiVisibility = view.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                } else {
                    view.systemUiVisibility = view.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            } else {
                if (!AppUtils.isDarkColor(color)) {
                    view.systemUiVisibility = view.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    view.systemUiVisibility = view.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
        } else {
            // At this level the icon colors are not switched, so fixed gray and black are used and
            // color is ignored.
            activity.window.statusBarColor = Color.GRAY
            activity.window.navigationBarColor = Color.BLACK
        }
    }

    /**
     * Splits on commas, base64-decodes the second piece and decodes it as an image. Input with no
     * comma or bad base64 is printed and gives null, as does data that BitmapFactory cannot read.
     */
    fun decodeDataUrl(dataUrl: String?): Bitmap? {
        if (dataUrl == null) {
            return null
        }
        var bitmap: Bitmap? = null
        try {
            val base64 = dataUrl.split(",".toRegex()).toTypedArray()
            val imgBuff = Base64.decode(base64[1], Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(imgBuff, 0, imgBuff.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }
}
