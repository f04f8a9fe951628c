/*
 * Clears the app's stored data in a started service, then writes a backup zip. A silent foreground
 * notification is posted first. If the master clear-on-quit switch is on (it defaults to true),
 * each kind of data is cleared only when its own boolean preference is set. Those kinds are
 * caches, WebView form data, cookies, geolocation grants, web storage, HTTP auth credentials and
 * history. The backup export runs whether or not anything was cleared, and then the service stops
 * itself. All of this runs synchronously inside onStartCommand, one step after another.
 */
package org.dalvolor.b2.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.WebStorage
import android.webkit.WebViewDatabase

import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager

import java.io.File

import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase

import app.download.PrefsKt as AppSettings
import app.download.CacheCleaner as FileUtils

import app.backup.BackupRestore

/**
 * 清除数据 的service
 */

class DataClearService : Service() {

    override fun onBind(intent: Intent): IBinder? = null

    private val notificationChannelId = "channel_id4"

    /**
     * Passing true also removes the notification posted with id 2, so it does not outlive the
     * service once stopSelf ends it.
     */
    override fun onDestroy() {
        stopForeground(true)
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // 创建的通知消息渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建渠道(Android 8.0必须通过创建渠道来提示通知)
            val notificationChannel = NotificationChannel(
                notificationChannelId,
                "缓存清理",
                NotificationManager.IMPORTANCE_MIN
            )
            // These settings only take effect when the channel is first created, because the
            // system ignores most later changes to an existing channel id.
            notificationChannel.enableLights(false)// 闪光灯
            notificationChannel.enableVibration(false)
            notificationChannel.setSound(null, null)
            notificationChannel.setShowBadge(false)//取消Launcher Badge
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val builder =
            NotificationCompat.Builder(this, notificationChannelId)
                .apply {
                    setSmallIcon(R.drawable.ic_baseline_bubble_chart_24)
                    setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_baseline_bubble_chart_24))
                    setWhen(System.currentTimeMillis())
                    setTicker("清理中")
                    setContentText("清理中")
                    setOngoing(true)
                    setPriority(NotificationCompat.PRIORITY_MIN)
                    setAutoCancel(false)

                }

        // The sound is also cleared on the built notification, so devices below Android 8.0, which
        // ignore channels, stay silent too.
        val notification =
            builder.build().apply {
                sound = null
                audioStreamType = -1
                audioAttributes = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            }


        // From here on, the clearing and backup work runs while the service is in the foreground.
        startForeground(2, notification)



        val preferences = PreferenceManager.getDefaultSharedPreferences(this)

        // The master switch is read through AppSettings.sharedPreferences(), while every per-item
        // flag below is read from the default shared preferences.
        if (AppSettings.sharedPreferences().getBoolean(
                AppSettings.context.getString(R.string.sp_clear_quit),
                true
            )
        ) {


            // Cache, form data and cookies default to true, so they are cleared unless turned off.
            // Geolocation, web data, passwords and history default to false.
            if (preferences.getBoolean(getString(R.string.sp_clear_cache), true)) {
                FileUtils.delete(cacheDir)
                FileUtils.delete(externalCacheDir)
            }

            if (preferences.getBoolean(getString(R.string.sp_clear_form_data), true)) {
                if (WebViewDatabase.getInstance(this).hasFormData())
                    WebViewDatabase.getInstance(this).clearFormData()
            }
            if (preferences.getBoolean(getString(R.string.sp_clear_cookie), true)) {
                // Cookie removal is skipped when the store is already empty.
                if (CookieManager.getInstance().hasCookies()) {
                    // The store is flushed once the removal has finished.
                    CookieManager.getInstance().apply {
                        // Session cookies are removed with no callback. The full removal is
                        // asynchronous, so the flush can happen after the service has stopped.
                        removeSessionCookies(null)
                        removeAllCookies { flush() }
                    }
                }
            }

            if (preferences.getBoolean(getString(R.string.sp_clear_geolocation), false)) {
                GeolocationPermissions.getInstance()?.clearAll()
            }

            if (preferences.getBoolean(getString(R.string.sp_clear_webdata), false)) {
                // deleteDatabase returns false when the named database does not exist, so missing
                // files are not an error.
                deleteDatabase("webview.db")
                deleteDatabase("webviewCache.db")
                WebStorage.getInstance()?.deleteAllData()
            }

            if (preferences.getBoolean(getString(R.string.sp_clear_passwords), false)) {
                if (WebViewDatabase.getInstance(this).hasHttpAuthUsernamePassword()) {
                    WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword()
                }
            }

            if (preferences.getBoolean(getString(R.string.sp_clear_history), false)) {
                // The history rows are deleted on the thread running onStartCommand.
                AppDatabase.getInstance().historyDao.deleteAll()
            }
            if (preferences.getBoolean(getString(R.string.sp_clear_bookmarks), false)) {

            }

            if (preferences.getBoolean(getString(R.string.sp_clear_dial), false)) {

            }

        }


        // The flag array is passed to BackupRestore as is, and the file goes under the app's
        // external Downloads directory.
        BackupRestore.exportBackup(
            this,
            File(
                getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "backup.zip"
            ),
            booleanArrayOf(true, true, false, false, false, false, false, false, false, false)
        )

        // This is reached only after every synchronous step above has returned, and it leads to
        // onDestroy.
        stopSelf()

        return START_STICKY
    }

}
