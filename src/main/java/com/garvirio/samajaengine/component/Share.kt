/*
 * Builds send intents and wraps each one in a system chooser. They share the app as text, share a
 * generated JPEG through a FileProvider, or start a mail to the contact address. Every method
 * returns without doing anything when the context is null.
 */
package com.garvirio.samajaengine.component

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.content.FileProvider

import com.rj.itemengine.R

import java.io.File

object Share {
    @JvmStatic
    fun shareApp(context: Context?, plainShareText: String?) {
        if (context == null) return
        val title = context.getString(R.string.share_app_mail_subject)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, plainShareText)
        val chooserIntent = Intent.createChooser(intent, context.getString(R.string.share_app))
        context.startActivity(chooserIntent)
    }

    @JvmStatic
    fun shareItem(context: Context?, imagePath: String, subject: String?) {
        if (context == null) return
        // FileProvider throws if this authority or the file's directory is not covered by the
        // configured provider paths, so the image path must lie within a shared directory.
        val shareUri = FileProvider.getUriForFile(
            context,
            "com.garvirio.samypoleznisoveti.app.provider",
            File(imagePath)
        )
        val shareIntent: Intent = Intent(Intent.ACTION_SEND)
            .setType("image/jpeg")
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_STREAM, shareUri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(shareIntent, context.getString(R.string.share_fact))
        context.startActivity(chooser)
    }


    @JvmStatic
    fun shareMail(context: Context?, title: String?, subject: String?) {
        if (context == null) return
        // SENDTO with a mailto URI limits the chooser to mail handlers. The title becomes the
        // chooser heading, while the subject goes into the mail.
        val intent = Intent(
            Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", context.getString(R.string.contact_mail), null
            )
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        context.startActivity(Intent.createChooser(intent, title))
    }
}
