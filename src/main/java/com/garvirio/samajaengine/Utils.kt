/*
 * Gathers stateless helpers marked @JvmStatic so Java can call them. The version check chains
 * several of them together. isNewVersionAvailable fetches the app's store page with Retrofit,
 * pulls the version text out with a regex and reports the result through a callback.
 * checkNewVersion turns a positive answer into a notification through showNotification, with a
 * pending intent to the store page. The other helpers cover toasts, cache cleanup, view padding,
 * date scheduling and launching the store.
 */
package com.garvirio.samajaengine

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.garvirio.samajaengine.component.LayoutManager
import com.garvirio.samajaengine.notifications.DefaultNotificationController
import com.garvirio.samajaengine.notifications.NotificationController
import com.garvirio.samajengine.ActivityUtils
import com.rj.itemengine.BuildConfig
import com.rj.itemengine.R
import java.io.File
import java.util.Calendar
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import timber.log.Timber

object Utils {
    /**
     * Retrofit service that requests /store/apps/details?id=<pack>; the scalars converter returns
     * the page body as a plain String.
     */
    interface PlayStoreService {
        @GET("/store/apps/details")
        fun getPage(@Query("id") pack: String): Call<String>
    }

    /**
     * @param context context to be used to access resourced
     * @param messageId resource id of message
     */
    @JvmStatic
    @JvmOverloads
    fun toast(context: Any?, @StringRes messageId: Int, isShort: Boolean = true) {
        // Accepts only a Fragment or an Activity; null, any other object and a detached fragment
        // produce no toast.
        if (context == null) return

        var realContext: Context? = null
        if (context is Fragment) {
            if (!context.isAdded) return
            realContext = context.activity
        } else if (context is Activity) {
            realContext = context
        }
        if (realContext == null) return

        Toast.makeText(realContext, messageId, if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun launchPlayStore(context: Context, appPackage: String) {
        try {
            // Tries the store app's market scheme first; when no activity handles it, the same
            // page opens over https.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackage")))
        } catch (anfe: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackage")))
        }
    }

    /**
     * Removing cached files from cache folders
     */
    @JvmStatic
    fun trimCache(context: Context) {
        // Any exception ends the cleanup silently, so the external cache is left alone if deleting
        // the internal one throws.
        try {
            var dir = context.cacheDir
            if (dir != null && dir.isDirectory) {
                deleteDir(dir)
            }
            dir = context.externalCacheDir
            if (dir != null && dir.isDirectory) {
                deleteDir(dir)
            }
        } catch (e: Exception) {
            // cache cleanup failures are ignored
        }
    }

    /**
     * Recursive method to delete cache folder
     */
    private fun deleteDir(dir: File?): Boolean {
        // Children are deleted depth-first because a directory must be empty before it can be
        // deleted; the first failure stops the walk and returns false.
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (aChildren in children) {
                val success = deleteDir(File(dir, aChildren))
                if (!success) {
                    return false
                }
            }
        }
        return dir!!.delete()
    }

    @JvmStatic
    fun setViewPadding(context: Context?, view: View?, type: PaddingType?, padding: Int) {
        if (view != null) {
            val paddingPx = LayoutManager.dpToPx(context, padding)
            when (type) {
                // Padding is given in dp. If dpToPx turns 10 dp into 30 px, NONE pads 30 px on the
                // left and right only, LIST_VIEW_PHONE pads all four sides, and LIST_VIEW_TABLET
                // pads the sides plus 10 px at the bottom. A null type leaves the padding
                // unchanged.
                PaddingType.NONE -> view.setPadding(paddingPx, 0, paddingPx, 0)
                PaddingType.LIST_VIEW_PHONE -> view.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                PaddingType.LIST_VIEW_TABLET -> view.setPadding(paddingPx, 0, paddingPx, paddingPx / 3)
                else -> {
                }
            }
            view.invalidate()
        }
    }


    @JvmStatic
    fun getNextWeekday(weekdayToSet: Int, hour: Int): Calendar {
        // Starts today at hour:00:00.000 and steps one day at a time until the day matches
        // weekdayToSet and the time is still ahead. If today is that weekday but the hour has
        // passed, the result is a week later. weekdayToSet must be a Calendar.DAY_OF_WEEK value
        // from 1 to 7, or no day ever matches.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        do {
            if (calendar.get(Calendar.DAY_OF_WEEK) == weekdayToSet && calendar.timeInMillis > System.currentTimeMillis()) {
                return calendar
            }
            calendar.add(Calendar.DATE, 1)
        } while (true)
    }

    /**
     * Shows a notification titled with the app name
     */
    @JvmStatic
    fun showNotification(context: Context, pendingIntent: PendingIntent?, channelId: String?, @StringRes text: Int) {
        // The app's launcher icon is decoded into the bitmap passed to setIcon.
        val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        val notificationController: NotificationController = DefaultNotificationController(context, channelId)
        val title = context.getString(R.string.app_name)
        notificationController
                .setTitle(title)
                .setIcon(bitmap)
                .setText(context.getString(text))
                .setPendingIntent(pendingIntent)
                .showNotification(System.currentTimeMillis().toInt() + title.hashCode())//giving different ID for every notification
    }

    /**
     * Creates pending intent to start app
     */
    @JvmStatic
    fun createPendingIntent(context: Context?, startFor: Int): PendingIntent {
        val startIntent = Intent(context, ActivityUtils.getMainActivityClass())
        val bundle = Bundle()
        bundle.putInt(Consts.START_TYPE, startFor)
        startIntent.putExtras(bundle)
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent, so
        // only the latest startFor value is delivered.
        return PendingIntent.getActivity(context,
                /* Request code */0, startIntent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Creates pending intent to open Google Play Store for the app
     */
    private fun createPendingIntentPlayStore(context: Context): PendingIntent {
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
        return PendingIntent.getActivity(context,
                /* Request code */0, Intent(Intent.ACTION_VIEW, uri),
                PendingIntent.FLAG_CANCEL_CURRENT)
    }

    @JvmStatic
    fun isNewVersionAvailable(context: Context, versionCallback: (Boolean) -> Unit) {
        // The base URL can be replaced through the store.url system property; otherwise it is the
        // Play Store host. Every request carries Accept-Language: en so the page shows the English
        // label that the regex looks for.
        val retrofit = Retrofit
                .Builder()
                .baseUrl(System.getProperty("store.url", "https://play.google.com"))
                .addConverterFactory(
                        ScalarsConverterFactory.create()
                )
                .client(
                        OkHttpClient
                                .Builder()
                                .addNetworkInterceptor { chain ->
                                    chain.proceed(
                                            chain.request()
                                                    .newBuilder()
                                                    .addHeader("Accept-Language", "en")
                                                    .build()
                                    )
                                }
                                .build()
                )
                .build()


        val service = retrofit.create(PlayStoreService::class.java)
        service.getPage(context.packageName).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Retrofit gives a null body for unsuccessful responses; matching an empty string
                // then finds nothing and the result is false.
                val htmlResponse: String? = response.body()
                // Group 4 captures the text inside the span that follows the Current Version
                // label, which is the version string.
                val pattern = Pattern.compile("(Current Version</div><span class=\"htlgb\"><div class=\").*?(\">)(<span class=\"htlgb\">)(.*?)(</span>)")

                var onlineVersion = ""
                val matcher = pattern.matcher(htmlResponse ?: "")

                if (matcher.find()) {
                    matcher.group(4)?.let { onlineVersion = it }
                }
                Timber.e("version: $onlineVersion")
                // An empty result counts as "not new". Any found version string different from
                // this build's version name counts as new, even a lower one.
                val isNewVersion = onlineVersion.isNotEmpty() && BuildConfig.VERSION_NAME != onlineVersion
                versionCallback.invoke(isNewVersion)
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                // Network errors count as no new version.
                versionCallback.invoke(false)
            }
        })
    }

    @JvmStatic
    fun checkNewVersion(context: Context) {
        isNewVersionAvailable(context) { isNewVersion ->
            if (isNewVersion) {
                // Tapping the notification opens the app's https store page.
                val intent = createPendingIntentPlayStore(context)
                showNotification(context, intent, SamajaApplication.ID_NEW_APP_CHANNEL, R.string.notification_new_version)
            }
        }
    }
}
