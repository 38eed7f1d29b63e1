package com.garvirio.samajaengine.scheduler

import android.content.Context

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.garvirio.samajaengine.Consts
import com.garvirio.samajaengine.SamajaApplication
import com.garvirio.samajaengine.Utils
import com.garvirio.samajaengine.component.remoteconfig.RemoteKey
import com.google.common.util.concurrent.ListenableFuture
import com.rj.itemengine.R

import java.util.concurrent.TimeUnit

class UnreadFactsJob(
    private val appContext: Context,
    params: WorkerParameters
) :
    ListenableWorker(appContext, params) {

    companion object {
        private const val TAG = "UnreadFactsJob"
        private const val WEEK_IN_MILLIS = 1000L * 60 * 60 * 24 * 7

        fun schedule(context: Context) {
            val firebaseRemoteConfig = SamajaApplication.getFirebaseRemoteConfig(context)

            val weekday =
                firebaseRemoteConfig.getLong(RemoteKey.NOTIFICATION_WEEKDAY).toInt()
            val hourOfDay =
                firebaseRemoteConfig.getLong(RemoteKey.NOTIFICATION_HOUR_OF_DAY).toInt()

            val initialDelay = Utils.getNextWeekday(weekday, hourOfDay).run {
                timeInMillis - System.currentTimeMillis()
            }

            WorkManager.getInstance(context).run {
                cancelAllWorkByTag(TAG)
                enqueueUniquePeriodicWork(
                    TAG,
                    ExistingPeriodicWorkPolicy.REPLACE,
                    PeriodicWorkRequest.Builder(
                        UnreadFactsJob::class.java,
                        WEEK_IN_MILLIS,
                        TimeUnit.MILLISECONDS
                    ).run {
                        setInitialDelay(
                            initialDelay,
                            TimeUnit.MILLISECONDS
                        )
                        build()
                    }
                )
            }

        }
    }


    override fun startWork(): ListenableFuture<Result> {
        return CallbackToFutureAdapter.getFuture { completer ->
            schedule(appContext)

            val itemsSource = SamajaApplication.getDbHelper(appContext)
            val availableUnreadFacts = itemsSource.isUnreadFactsAvailable
            if (availableUnreadFacts) {
                val pendingIntent = Utils.createPendingIntent(appContext, Consts.START_FOR_UNREAD)
                Utils.showNotification(
                    appContext,
                    pendingIntent,
                    SamajaApplication.ID_UNREAD_ITEM_CHANNEL,
                    R.string.notification_unread_items
                )
            }
            completer.set(Result.success())
        }
    }
}
