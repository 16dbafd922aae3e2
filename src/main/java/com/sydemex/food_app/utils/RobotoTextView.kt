package com.sydemex.food_app.utils

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView in the app's regular font (assets/fonts/Roboto-Regular.ttf).
 */
open class RobotoTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        typeface = assetFont(context, "Roboto-Regular.ttf")
    }
}

private val fonts = HashMap<String, Typeface>()

/**
 * Each font file is read once and then shared by every view that uses it.
 */
internal fun assetFont(context: Context, name: String): Typeface =
        fonts.getOrPut(name) { Typeface.createFromAsset(context.assets, "fonts/$name") }
