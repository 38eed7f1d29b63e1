package com.garvirio.samajaengine.scheduler

import android.content.Context

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.garvirio.samajaengine.Utils
import com.google.common.util.concurrent.ListenableFuture

class NewAppVersionJob(
    private val appContext: Context,
    params: WorkerParameters
) :
    ListenableWorker(appContext, params) {
    override fun startWork(): ListenableFuture<Result> {
        return CallbackToFutureAdapter.getFuture { completer ->
            Utils.checkNewVersion(appContext)
            completer.set(Result.success())
        }
    }
}
