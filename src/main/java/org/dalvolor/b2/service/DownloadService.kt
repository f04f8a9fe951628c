/*
 * Runs a download as a foreground service: each start command reads the name, url and path extras
 * and resolves the target through DownloadPaths. It then starts a DownloadTask with them. After
 * that it makes sure a notification channel exists on Android O and later, builds a notification
 * showing the name that opens MainActivity when tapped, and moves the service to the foreground
 * with it. The service cannot be bound, and when destroyed it leaves the foreground state and
 * removes that notification.
 */
package org.dalvolor.b2.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.IBinder
import org.dalvolor.b2.R
import org.dalvolor.b2.ui.activities.MainActivity
import androidx.core.app.NotificationCompat

class DownloadService : Service() {
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // All three extras are required: a missing one throws at the !! before any task starts.
        val name = intent.getStringExtra("name")!!
        val url = intent.getStringExtra("url")!!
        val pathUri = Uri.parse(intent.getStringExtra("path")!!)
        // The raw path extra is parsed as a Uri and combined with the name to get the target
        // handed to the task.
        val path = DownloadPaths.getTargetUri(this, pathUri, name)
        val downloadTask = DownloadTask(this, name, url, path)
        // The task is started before the notification is built, so the foreground call below comes
        // after the download has already begun.
        @Suppress("DEPRECATION")
        downloadTask.execute()
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Channel id and name are fixed, so every download shares one channel, and creating it
        // again on later starts does not add a second one.
        val channelId = "channel_id5"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "下载"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel =
                NotificationChannel(channelId, channelName, importance)
            notificationManager.createNotificationChannel(channel)
        }
        val intent1 = Intent(this, MainActivity::class.java)
        // FLAG_MUTABLE is added from Android S on, where a mutability flag must be given; request
        // code 0 with FLAG_UPDATE_CURRENT makes every download reuse the same PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent1,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder2 = NotificationCompat.Builder(this, channelId)
        builder2.setSmallIcon(R.drawable.ic_baseline_bubble_chart_24)
        builder2.setLargeIcon(
            BitmapFactory.decodeResource(
                this.resources,
                R.drawable.ic_baseline_bubble_chart_24
            )
        )
        val style = NotificationCompat.BigTextStyle()
        style.bigText(name)
        // Link the style and the builder to each other
        builder2.setStyle(style)
        builder2.setWhen(System.currentTimeMillis())
        builder2.setContentTitle(name)
        builder2.setContentText("下载中")
        builder2.setContentIntent(pendingIntent)
        builder2.priority = 0
        builder2.setAutoCancel(true)
        val notification = builder2.build()
        // Id 1 is constant, so a second start replaces the current notification with the newest
        // name instead of adding another.
        startForeground(1, notification)
        // START_REDELIVER_INTENT asks the system to recreate the service after it is killed and
        // deliver the last intent again.
        return START_REDELIVER_INTENT
    }
}
