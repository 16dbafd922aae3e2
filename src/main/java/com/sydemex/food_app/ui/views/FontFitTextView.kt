package com.sydemex.food_app.ui.views

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

/**
 * A TextView that shrinks its text, from the size it was given down to 8 sp at most, until the
 * text fits the view's width.
 */
open class FontFitTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    private val maxTextSize = textSize

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        fitText(width)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) fitText(w)
    }

    private fun fitText(viewWidth: Int) {
        val available = viewWidth - paddingLeft - paddingRight
        // Also true while TextView's own constructor sets the first text.
        if (available <= 0) return
        val minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8f, resources.displayMetrics)
        val testPaint = Paint(paint)
        testPaint.textSize = maxTextSize
        var size = maxTextSize
        while (size > minTextSize && testPaint.measureText(text.toString()) > available) {
            size -= 1f
            testPaint.textSize = size
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}
