/*
 * Checks whether a different version is published and, if so, posts a notification that opens the
 * app's store page. The remote version text is fetched with HttpURLConnection on the caller's
 * dispatcher; only the comparison and notification run on the main thread. Any I/O failure or
 * empty reply leaves latestVersion null, and then nothing is shown. The notification uses id 1,
 * the same id as AutoBackupJob, so each replaces the other.
 */
package app.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import app.download.PrefsKt
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R

object UpdateChecker {
    suspend fun check(browser: BrowserFragment) {
        browser.requireContext()
        var latestVersion: String? = null
        var conn: HttpURLConnection? = null
        try {
            // The endpoint comes from the sp_host_update preference, falling back to the built-in
            // address; only the connect step has a 5 second limit.
            val url = URL(PrefsKt.getHostUrl("sp_host_update", "https://updates.example/app/version"))
            conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            val stream = conn.inputStream
            // The whole body is read as text and trimmed, so a reply of a version followed by a
            // newline still compares equal to the installed versionName.
            latestVersion = stream.use { it.bufferedReader().readText() }.trim()
            if (latestVersion.isEmpty()) {
                latestVersion = null
            }
        } catch (e: IOException) {
            e.printStackTrace()
            latestVersion = null
        } finally {
            // Runs on both success and failure, so the connection is released either way.
            conn?.disconnect()
        }

        withContext(Dispatchers.Main) {
            latestVersion?.takeIf { it.isNotEmpty() }?.let { version ->
                val context = browser.requireContext()
                val currentAppVersion = try {
                    context.packageManager.getPackageInfo(context.packageName, 0)?.versionName ?: ""
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    ""
                }
                // Any difference triggers the notice, not only a higher version: remote 1.9
                // against installed 2.0 also notifies.
                if (version != currentAppVersion) {
                    val url = "https://www.coolapk.com/apk/org.dalvolor.b2"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // FLAG_CANCEL_CURRENT cancels any earlier intent with request code 0 before
                    // creating this one; FLAG_IMMUTABLE is required from API 31.
                    val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notificationManager.createNotificationChannel(NotificationChannel("channel_id", "channel_name", 3))
                    }
                    val builder = NotificationCompat.Builder(context, "channel_id")
                        .setContentTitle("${context.getString(R.string.dialog_title_new_version)}${version}")
                        .setContentText(context.getString(R.string.dialog_msg_new_version))
                        .setSmallIcon(R.drawable.ic_baseline_bubble_chart_24)
                        .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_baseline_bubble_chart_24))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .build()
                    notificationManager.notify(1, builder)
                }
            }
        }
    }
}
