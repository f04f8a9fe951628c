/*
 * Each start command sets the static running flag and registers the notification channel on
 * Android O and later. It then builds an ongoing notification under the same channel id that opens
 * MainActivity, and promotes the service to the foreground. onDestroy clears the flag and removes
 * the notification.
 */
package org.dalvolor.b2.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import org.dalvolor.b2.R
import org.dalvolor.b2.ui.activities.MainActivity

/** Foreground service that shows a silent, low-priority notification while it runs. */
class BackgroundService : Service() {

  override fun onDestroy() {
    running = false
    stopForeground(true)
    stopSelf()
    super.onDestroy()
  }

  override fun onBind(arg0: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    running = true
    val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channel =
        NotificationChannel(
          "channel_id3",
          getString(R.string.setting_title_background_process),
          NotificationManager.IMPORTANCE_MIN,
        )
      channel.enableLights(false)
      channel.enableVibration(false)
      channel.setSound(null, null)
      channel.setShowBadge(false)
      nm.createNotificationChannel(channel)
    }
    val pending =
      PendingIntent.getActivity(
        this,
        0,
        Intent(this, MainActivity::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
      )
    val builder = NotificationCompat.Builder(this, "channel_id3")
    builder.setSmallIcon(R.drawable.ic_baseline_bubble_chart_24)
    builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_baseline_bubble_chart_24))
    builder.setWhen(System.currentTimeMillis())
    builder.setTicker(getString(R.string.action_running_background))
    builder.setContentTitle(getString(R.string.action_running_background))
    builder.setOngoing(true)
    builder.priority = NotificationCompat.PRIORITY_MIN
    builder.setContentIntent(pending)
    builder.setAutoCancel(false)
    // No sound: the default stream with sonification/notification audio attributes.
    builder.setSound(null)
    val notification = builder.build()
    // Id 1 must stay nonzero; later start commands replace this same notification.
    startForeground(1, notification)
    // 1 is START_STICKY: after being killed the service is restarted, possibly with a null intent,
    // which this method never reads.
    return 1
  }

  companion object {
    @JvmField
    var running = false
  }
}
