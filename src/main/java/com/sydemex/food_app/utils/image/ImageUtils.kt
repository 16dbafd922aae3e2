package com.sydemex.food_app.utils.image

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.media.ExifInterface
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

// Compress
private const val MAX_BITMAP_SIZE: Int = 1024

// Pictures
/**
 * Return Bitmap normal orientation
 * @param uri
 * @return Bitmap
 */
fun Bitmap.getNormalOrientationPicture(uri: Uri): Bitmap {
    val matrix = Matrix()
    // ExifInterface reads uri.path as a file path, so the uri must name a readable local file;
    // otherwise this throws IOException.
    val orientation = ExifInterface(uri.path).getAttributeInt(
        ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL
    )

    // Mirrored and transposed orientations stay unrotated.
    when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180F)
        ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90F)
        ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270F)
    }

    // A 90 or 270 rotation swaps width and height in the result.
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
}

/**
 * Returns square bitmap
 * @return square Bitmap
 */
fun Bitmap.square(): Bitmap {
    var width = this.width
    var height = this.height
    // Scales so the longer side is at most 1024 before cropping. For example, 3000x2000 gives
    // ratio 2.93 and scales to 1024x682, then crops to 682x682 from x=171.
    val ratio = getMaxRatio(this.width, this.height, MAX_BITMAP_SIZE)

    val scaledBitmap: Bitmap =
        if (ratio == 1F) this
        else {
            width = (this.width / ratio).toInt()
            height = (this.height / ratio).toInt()
            Bitmap.createScaledBitmap(this, width, height, false)
        }

    return if (width != height) {
        if (width > height) Bitmap.createBitmap(scaledBitmap, (width - height) / 2, 0, height, height)
        else Bitmap.createBitmap(scaledBitmap, 0, (height - width) / 2, width, width)
    }
    else scaledBitmap
}

/**
 * Makes circled bitmap
 * @param diameter
 * @return circle [Bitmap]
 */
fun Bitmap.circle(diameter: Int): Bitmap {
    val square = this.square()
    val output = Bitmap.createBitmap(square.width, square.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)

    val paint = Paint()
    val rect = Rect(0, 0, square.width, square.height)

    paint.isAntiAlias = true
    paint.isFilterBitmap = true
    paint.isDither = true
    // Clear to transparent first. With SRC_IN the picture is kept only where the circle was drawn,
    // so the circle must be drawn before the bitmap.
    canvas.drawARGB(0, 0, 0, 0)
    canvas.drawCircle((square.width / 2).toFloat(), (square.height / 2).toFloat(), (square.width / 2).toFloat(), paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(square, rect, rect, paint)
    return output
}


// Compress
/**
 * Compresses bitmap by file
 * @param file
 * @return compressed [Bitmap]
 */
@Throws(IOException::class)
fun makeSampleBitmap(file: File): Bitmap {
    // Reading the bounds consumes the stream, so the file is reopened for the real decode, which
    // closes it.
    val inputStream = FileInputStream(file)
    val size = getSize(inputStream)
    inputStream.close()

    return makeSampleBitmap(FileInputStream(file), size)
}

/**
 * Compresses bitmap by uri
 * @param uri
 * @param contentResolver
 * @return compressed [Bitmap]
 */
fun makeSampleBitmap(uri: Uri, contentResolver: ContentResolver): Bitmap {
    // openInputStream can return null; !! turns that into a NullPointerException.
    val inputStream = contentResolver.openInputStream(uri)!!
    val size = getSize(inputStream)
    inputStream.close()

    return makeSampleBitmap(contentResolver.openInputStream(uri)!!, size)
}

/**
 * Returns compressed bitmap
 * @param currStream
 * @param dims
 * @return compressed bitmap
 */
@Throws(IOException::class)
private fun makeSampleBitmap(currStream: InputStream, dims: Pair<Int, Int>): Bitmap{
    val result: Bitmap

    if (dims.first <= MAX_BITMAP_SIZE && dims.second <= MAX_BITMAP_SIZE)
        result = BitmapFactory.decodeStream(currStream)
    else {
        val ratio = getMaxRatio(dims.first, dims.second, MAX_BITMAP_SIZE)
        val opts = BitmapFactory.Options()
        // inSampleSize shrinks each side by that factor. For example, 3000x2000 (ratio 2.93) uses
        // 4 and decodes to 750x500. Above ratio 8 the result can still exceed 1024.
        opts.inSampleSize = calculateSampleSize(ratio)
        result = BitmapFactory.decodeStream(currStream, null, opts)
    }
    currStream.close()

    return result
}

/**
 * Returns bitmap dimens
 * @param stream
 * @return bitmap dimens
 */
private fun getSize(stream: InputStream): Pair<Int, Int> {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeStream(stream, null, options) // dummy decode in order to get the size info
    return options.outWidth to options.outHeight
}

/**
 * Returns max bitmap ratio by MAX_BITMAP_SIZE
 * @param width
 * @param height
 * @param maxWidth
 * @return max bitmap compressed ratio
 */
private fun getMaxRatio(width: Int, height: Int, maxWidth: Int): Float {
    val widthRatio = width / maxWidth.toFloat()
    val heightRatio = height / maxWidth.toFloat()

    return if (widthRatio <= 1 && heightRatio <= 1) 1F
    else maxOf(widthRatio, heightRatio)
}

/**
 * Returns sample size for compressing
 * @param ratio
 * @return sample size
 */
private fun calculateSampleSize(ratio: Float): Int =
    when {
        ratio <= 1 -> 1
        ratio <= 2 -> 2
        ratio <= 4 -> 4
        else -> 8
    }
