package com.garvirio.samajaengine.component.remoteconfig

object RemoteKey {
    const val NOTIFICATION_WEEKDAY = "notification_weekday"
    const val NOTIFICATION_HOUR_OF_DAY = "notification_hour_of_day"
}
