/*
 * Handles the clicks of several BrowserFragment dialogs, with the constructor's mode choosing the
 * action and the dialog's which argument choosing an entry in list dialogs. Mode 0 clears a
 * first-run preference. Mode 1 either opens ScannerFragment or captures the visible web page and
 * sends it to UCrop for a square crop. Mode 2 turns on a script setting and reloads the current
 * tab, and every other mode opens the system text-to-speech screens.
 */
package app.ui

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.webkit.WebView
import app.browser.MediaItem as TabController
import app.browser.TabRegistry
import app.download.PrefsKt.app
import app.download.PrefsKt.getDesktop
import app.download.PrefsKt.getPrefs
import app.download.PrefsKt.setPrefValue
import app.download.BitmapUtils as BitmapUtil
import app.util.ToastUtils
import com.yalantis.ucrop.UCrop
import java.io.File
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase

class BrowserDialogClickListener(private val fragment: BrowserFragment, private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                // apply() writes the flag asynchronously, so nothing here waits for the write to
                // finish.
                getPrefs().edit()
                    .putBoolean(fragment.getString(R.string.sp_first), false)
                    .apply()
            }

            1 -> {
                if (which == 0) {
                    fragment.showFragment(ScannerFragment())
                } else if (which == 1) {
                    val crop: File = File(fragment.requireActivity().getCacheDir(), "crop.jpg")
                    // The current controller must be a WebViewManagerView here, because this cast
                    // throws on any other type or on null; mode 2 checks the type first instead.
                    val current: WebView = (TabRegistry.getCurrentController() as WebViewManagerView).current
                    val width: Int = current.getWidth()
                    val height: Int = current.getHeight()
                    var bitmap: Bitmap? = null
                    // Capture the visible part of the page
                    if (width != 0 && height != 0) {
                        var ScreenY: Int = current.getScrollY()
                        var ScreenX: Int = current.getScrollX()
                        // RGB_565 stores two bytes per pixel and no alpha, so a 1080 by 1920 view
                        // needs about 4 MB.
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                        val canvas: Canvas = Canvas(bitmap)
                        // A WebView draws in page coordinates, so shifting by the scroll offset
                        // puts the visible area at the bitmap's origin. With scrollY 500 and
                        // height 1000, page rows 500 to 1500 are clipped and land on bitmap rows 0
                        // to 1000.
                        canvas.translate(-ScreenX.toFloat(), -ScreenY.toFloat())
                        canvas.clipRect(ScreenX, ScreenY, width + ScreenX, height + ScreenY)
                        current.draw(canvas)
                    }
                    // If the view has a width or height of 0, the bitmap stays null and the click
                    // ends without saving or cropping.
                    BitmapUtil.saveBitmap(bitmap ?: return, crop)
                    val options: UCrop.Options = UCrop.Options()
                    options.setCompressionQuality(80)
                    options.setCircleDimmedLayer(false)
                    options.setShowCropFrame(true)
                    options.setCompressionFormat(Bitmap.CompressFormat.JPEG)
                    // Input and output point to the same cache file, so the crop result replaces
                    // the captured screenshot in place.
                    val input: Uri = BitmapUtil.getUri(crop, fragment.requireActivity())
                    val output: Uri = BitmapUtil.getUri(crop, fragment.requireActivity())
                    // The result comes back to the fragment with request code 6666. The 1:1 ratio
                    // and the 480 cap give a square of at most 480 by 480 pixels, saved as JPEG at
                    // quality 80.
                    fragment.startActivityForResult(UCrop.of(input, output)
                        .withAspectRatio(1.0f, 1.0f)
                        .withMaxResultSize(480, 480)
                        .withOptions(options)
                        .getIntent(fragment.requireActivity()), 6666)
                }
            }

            2 -> {
                dialog.dismiss()
                // which is the chosen list index and is passed to the JavaScript DAO together with
                // true.
                AppDatabase.getInstance().getJavascriptDao().setEnabled(true, which)
                // Desktop mode is switched off, and the user is told, before the reload below, so
                // the reload runs after this preference change.
                if (getDesktop()) {
                    setPrefValue(app().getString(R.string.sp_desktop), false)
                    ToastUtils.show(fragment.requireActivity(), fragment.getString(R.string.toast_turned_off_desktop_mode))
                }
                val controller: TabController? = TabRegistry.getCurrentController()
                if (controller is WebViewManagerView) {
                    // Loading is stopped first so that the reload starts a fresh request after
                    // applyUserAgent has run.
                    controller.current.stopLoading()
                    controller.current.applyUserAgent()
                    controller.reload()
                }
            }

            else -> {
                // The two intents are tried one after the other. Each starts only if some activity
                // resolves it, and each failure shows its own toast, so the user can see up to two
                // toasts.
                val ttsInstall: Intent = Intent()
                ttsInstall.setAction("com.android.settings.TTS_SETTINGS")
                ttsInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (ttsInstall.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
                    fragment.startActivity(ttsInstall)
                } else {
                    ToastUtils.show(fragment.requireActivity(), fragment.getString(R.string.toast_intent_failed))
                }
                val installData: Intent = Intent()
                installData.setAction("android.speech.tts.engine.INSTALL_TTS_DATA")
                installData.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (installData.resolveActivity(fragment.requireActivity().getPackageManager()) != null) {
                    fragment.startActivity(installData)
                } else {
                    ToastUtils.show(fragment.requireActivity(), fragment.getString(R.string.toast_intent_failed))
                }
            }
        }
    }
}
