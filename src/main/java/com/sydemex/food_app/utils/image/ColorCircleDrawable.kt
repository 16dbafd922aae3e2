/*
 * Draws one anti-aliased circle filled with a single colour, centred in the drawable's bounds,
 * with a diameter equal to the bounds' shorter side. Alpha and colour filter are stored on the
 * single Paint, so they take effect on the next draw.
 */
package com.sydemex.food_app.utils.image

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt

/**
 * A circle filled with one colour, as large as the smaller side of its bounds (the drawer's
 * cart counter badge).
 */
class ColorCircleDrawable(@ColorInt color: Int) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    override fun draw(canvas: Canvas) {
        // The float division keeps half pixels: bounds of 0,0 to 40,31 give a centre of (20, 15.5)
        // and a radius of 31 / 2f = 15.5.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * The corners outside the circle stay undrawn, so the drawable is never opaque.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
