/*
 * Renders an item as a shareable JPEG and returns the file's absolute path, or null on any
 * failure. The bitmap is a white canvas: the item's named drawable (if one exists) at the top, the
 * item's HTML content and the share message wrapped below it, and a scaled badge at the bottom
 * left. Every size is derived from the background width. getFactBitmap supplies the background,
 * and decodeSampledBitmapFromResource fits the badge into a box. The result is written to external
 * storage or to a cache directory, and gallery files are then scanned.
 */
package com.garvirio.samajaengine.component

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.os.Environment
import android.text.Html
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.garvirio.samajaengine.Utils
import com.garvirio.samajaengine.datastructure.Item
import com.rj.itemengine.R

import java.io.File
import java.io.FileOutputStream

import timber.log.Timber

object ImageTools {

    /**
     * Asset path of the typeface, which is loaded again on every generateImage call.
     */
    private val FONT_PATH = "fonts/font.ttf"

    fun generateImage(context: Context?, item: Item?, saveToGallery: Boolean, imageDir: String?, filePrefix: String?): String? {
        if (context == null || item == null || imageDir == null || filePrefix == null) {
            Timber.e("Cant generate image: " + context + " " + item + " " + imageDir + " " + filePrefix)
            return null
        }
        val r = context.resources
        val backgroundBitmap = getFactBitmap(context, item.image)
        val fontSize = 25f
        // Leaves a top gap only when a background is drawn above the text.
        val PADDING_TOP = if (backgroundBitmap == null) 0 else 20
        val PADDING_LEFT = 10
        val backgroundHeight = if (backgroundBitmap == null) null else backgroundBitmap.height
        // Without a background, a width of 400 drives the whole layout.
        val backgroundWidth = if (backgroundBitmap == null) 400 else backgroundBitmap.width
        val matrix = Matrix()
        // Adds 10% to the width, so factX is a 5% margin on each side; for example, 400 gives 440
        // and factX 20.
        val generatedImageWidth = (backgroundWidth * 1.1).toInt()
        val factX = (generatedImageWidth - backgroundWidth) / 2
        val logo: Bitmap
        try {
            // The badge box is 35% of the width wide, and as tall as the background or 56 when
            // there is none; for example, 140x56.
            logo = decodeSampledBitmapFromResource(r, (backgroundWidth * 0.35).toInt(), backgroundHeight ?: 56)
        } catch (e: Exception) {
            Timber.e(e, "Cant generate image")
            return null
        }

        // Centres the background horizontally, which equals factX apart from integer rounding.
        val shiftx = generatedImageWidth / 2 - backgroundWidth / 2.0f
        val factY = PADDING_TOP + (backgroundHeight ?: 0)
        // Uses factX as the top offset, so the background's top margin matches its side margins.
        val shifty = factX.toFloat()
        matrix.postTranslate(shiftx, shifty)

        // trim removes the blank first and last lines, leaving the content, an empty line and the
        // share message, each from the start of its line.
        val imageText = ("" +
                "\n" +
                Html.fromHtml(item.content) +
                "\n" +
                "\n" +
                context.getString(R.string.app_share_message) +
                "\n").trim('\n')

        val myTypeface = Typeface.createFromAsset(context.assets, FONT_PATH)
        val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.setTypeface(myTypeface)
        textPaint.setColor(Color.BLACK)
        textPaint.textSize = fontSize
        textPaint.textAlign = Paint.Align.LEFT

        // Wraps the text to the width minus both margins, which is the background width apart from
        // rounding.
        val textLayout = StaticLayout(
                imageText, textPaint, generatedImageWidth - factX * 2,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
        )
        // With layout height L, the text starts at factY + factX and the image is factY + L +
        // 2·factX + badge height tall; for example, no background, factX 20, L 300 and badge 56
        // give text at 20 and a height of 396.
        val textY = factY + textLayout.height + factX
        val textTop = textY - textLayout.height
        val generatedImageHeight = textY + factX + logo.height
        val logoTop = generatedImageHeight - logo.height


        val canvas = Canvas()
        val bitmap = Bitmap.createBitmap(generatedImageWidth, generatedImageHeight, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(bitmap)

        // Fills with opaque white so the JPEG has no undefined pixels.
        canvas.drawARGB(0xff, 0xff, 0xff, 0xff)
        canvas.save()
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, matrix, null)
        }
        // The translation affects only the text; restore undoes it, so the badge is placed in
        // bitmap coordinates.
        canvas.translate(factX.toFloat(), textTop.toFloat())
        textLayout.draw(canvas)
        canvas.restore()
        canvas.drawBitmap(logo, PADDING_LEFT.toFloat(), logoTop.toFloat(), null)
        canvas.save()

        Utils.trimCache(context)
        val outputDir: String
        if (saveToGallery) {
            outputDir = Environment.getExternalStorageDirectory().toString()
        } else {
            // Prefers the external cache and falls back to internal storage when it is
            // unavailable.
            val cacheDir = if (context.externalCacheDir != null) context.externalCacheDir else context.cacheDir
            outputDir = cacheDir!!.absolutePath
        }

        val myDir = File("$outputDir/$imageDir")

        myDir.mkdirs()
        // The name is the prefix followed by the id; for example, "fact_" and 12 give
        // "fact_12.jpg", so regenerating an item reuses the same file.
        var fname = "" + filePrefix + item.id + ".jpg"
        val file = File(myDir, fname)
        // Deletes an existing file so the new image replaces it.
        if (file.exists())
            file.delete()
        try {
            // use closes the file even when compressing or flushing fails.
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)

                out.flush()
            }

        } catch (e: Exception) {
            Timber.e(e, "generate Image")
            return null
        }

        if (saveToGallery) {
            // Asks the media scanner to index the file so it appears in the gallery.
            MediaScannerConnection.scanFile(context, arrayOf(file.toString()), null, null)
        }
        bitmap.recycle()
        return file.absolutePath
    }

    /**
     * A null name gives id 0, and an unmatched name also gives 0 from getIdentifier. A decode that
     * yields nothing returns null, either directly or through the catch, and generateImage then
     * lays out without a background.
     */
    private fun getFactBitmap(context: Context, image: String?): Bitmap? {
        val r = context.resources
        val id = if (image != null) r.getIdentifier(image, "drawable", context.packageName) else 0

        return try {
            BitmapFactory.decodeResource(r, id)
        } catch (e: Exception) {
            Timber.e(e, "Cant generate image")
            null
        }

    }

    /**
     * Scales the badge to fit inside reqWidth x reqHeight while keeping its aspect ratio, using
     * the smaller of the two ratios. For example, a 200x100 badge in a 140x56 box gives min(0.7,
     * 0.56) = 0.56, which makes it 112x56.
     */
    private fun decodeSampledBitmapFromResource(res: Resources, reqWidth: Int, reqHeight: Int): Bitmap {

        val bmp = BitmapFactory.decodeResource(res, R.drawable.google_play_badge)
        val width = bmp.width
        val height = bmp.height
        // Determine how much to scale down the image
        val scaleFactor = java.lang.Math.min(reqWidth / width.toFloat(), reqHeight / height.toFloat())
        val scaleBitmap = Bitmap.createScaledBitmap(bmp, (width * scaleFactor).toInt(), (height * scaleFactor).toInt(), false)
        return scaleBitmap
    }

}
