package com.garvirio.samajaengine.notifications

import android.app.PendingIntent
import android.graphics.Bitmap

interface NotificationController {
    fun showNotification(notificationId: Int)
    fun setTitle(title: String?): NotificationController
    fun setText(text: String?): NotificationController
    fun setIcon(icon: Bitmap?): NotificationController
    fun setPendingIntent(pendingIntent: PendingIntent?): NotificationController
}
