package com.garvirio.samajaengine.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap

import androidx.core.app.NotificationCompat

import com.rj.itemengine.R

class DefaultNotificationController(private val context: Context, channelId: String?) :
    NotificationController {

    private val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, channelId!!)

    init {
        builder.setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setVibrate(null)
            .setSound(null)
    }

    override fun showNotification(notificationId: Int) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(
            notificationId,
            builder.build()
        )
    }

    override fun setTitle(title: String?): NotificationController {
        builder.setContentTitle(title)
        return this
    }

    override fun setIcon(icon: Bitmap?): NotificationController {
        builder.setLargeIcon(icon)
        return this
    }

    override fun setPendingIntent(pendingIntent: PendingIntent?): NotificationController {
        builder.setContentIntent(pendingIntent)
        return this
    }

    override fun setText(text: String?): NotificationController {
        builder.setContentText(text)
        val inboxStyle = NotificationCompat.InboxStyle()
        for (line in text!!.split("\n")) {
            inboxStyle.addLine(line)
        }
        builder.setStyle(inboxStyle)
        return this
    }
}
