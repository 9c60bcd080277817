/*
 * A started service that keeps itself in the foreground. Each start command creates a
 * low-importance channel, builds a notification with the app name and a running message, and
 * promotes the service with it. Binding is refused by returning null. START_STICKY asks the system
 * to recreate the service after it is killed.
 */
package com.example.raccoon.dialogwidget.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.raccoon.dialogwidget.R

class AppCoreService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Creating a channel whose id already exists adds no second channel, so repeating this on
        // every start command leaves one channel.
        val channel = NotificationChannel(CHANNEL_ID, getString(R.string.core_service_channel), NotificationManager.IMPORTANCE_LOW)
        NotificationManagerCompat.from(this).createNotificationChannel(channel)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.vector_check_circle_24px)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.core_service_running))
            .build()
        startForeground(NOTIFICATION_ID, notification)
        return START_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "core_service"
        private const val NOTIFICATION_ID = 1
    }
}
