/*
 * Compound view that inflates a layout into itself and shows one line of text in it.
 */
package com.sydemex.food_app.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.TextView

import com.sydemex.food_app.R

class TextViewItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        ConstraintLayout.inflate(context, R.layout.view_text_layout, this)
    }

    fun setText(text: String){
        // Looks up the inflated TextView by id on every call, so the layout must contain
        // itemDopParametars.
        findViewById<TextView>(R.id.itemDopParametars).text = text

    }
}
