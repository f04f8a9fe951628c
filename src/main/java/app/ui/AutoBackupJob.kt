/*
 * Uploads a backup through BackupRestore, then posts a system notification with the outcome. The
 * upload runs on whatever dispatcher calls run; only the notification step switches to the main
 * thread. A null or empty error string counts as success, and any other string becomes the failure
 * notification's text. Both branches post with id 1, so a newer result replaces the previous one,
 * as does UpdateChecker's notification, which uses the same id.
 */
package app.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import app.backup.BackupRestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R

object AutoBackupJob {
    suspend fun run(browser: BrowserFragment) {
        // Passes an array of ten flags, every one set to true; requireContext throws if the
        // fragment is no longer attached when the upload starts.
        val error = BackupRestore.uploadBackup(browser.requireContext(), BooleanArray(10) { true })
        withContext(Dispatchers.Main) {
            if (error.isNullOrEmpty()) {
                val context = browser.requireContext()
                val text = "自动备份成功"
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channelId = "notification_" + 6
                // Notification channels exist only from API 26, and importance 3 is
                // IMPORTANCE_DEFAULT; creating a channel whose id already exists does not create a
                // second one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(NotificationChannel(channelId, channelId, 3))
                }
                val notification = NotificationCompat.Builder(context, channelId)
                    .setContentTitle(text)
                    .setContentText(text)
                    .setSmallIcon(R.drawable.ic_baseline_bubble_chart_24)
                    .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_baseline_bubble_chart_24))
                    .setAutoCancel(true)
                    .build()
                manager.notify(1, notification)
            } else {
                val context = browser.requireContext()
                val title = "自动备份失败"
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // The channel id depends on the error's length, so a 12-character error posts to
                // channel notification_12, while success always uses notification_6.
                val channelId = "notification_" + error.length
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(NotificationChannel(channelId, channelId, 3))
                }
                val notification = NotificationCompat.Builder(context, channelId)
                    .setContentTitle(title)
                    .setContentText(error)
                    .setSmallIcon(R.drawable.ic_baseline_bubble_chart_24)
                    .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_baseline_bubble_chart_24))
                    .setAutoCancel(true)
                    .build()
                manager.notify(1, notification)
            }
        }
    }
}
