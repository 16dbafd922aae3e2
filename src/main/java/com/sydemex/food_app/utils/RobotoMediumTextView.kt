package com.sydemex.food_app.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView in the app's medium font (assets/fonts/Roboto-Medium.ttf), used for prices, counters
 * and buttons.
 */
open class RobotoMediumTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        typeface = assetFont(context, "Roboto-Medium.ttf")
    }
}
