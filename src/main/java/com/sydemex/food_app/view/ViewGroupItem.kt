/*
 * Custom FrameLayout row that shows a group's title, how many items are selected and their price.
 * Each setter looks up its child TextView by id on every call, and setting a count of zero or less
 * also clears the price.
 */
package com.sydemex.food_app.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.sydemex.food_app.R

class ViewGroupItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching the inflated layout to this view lets the findViewById calls below find
        // groupTitle and the other labels, so it must run before any setter.
        inflate(context, R.layout.view_group, this)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.groupTitle).text = title
    }

    fun getTitle(): CharSequence = findViewById<TextView>(R.id.groupTitle).text

    fun setSelectedCount(count: Int) {
        // Zero or negative counts take the else branch, which greys the label and blanks the price
        // through setPrice("").
        if (count > 0) {
            findViewById<TextView>(R.id.group_choosed_item).setTextColor(
               resources.getColor(R.color.black)
            )
            findViewById<TextView>(R.id.group_choosed_item).text = "Выбрано ($count)"
        } else {
            setPrice("")
                findViewById<TextView>(R.id.group_choosed_item).setTextColor(
                    resources.getColor(R.color.blacking_out)
                )
        findViewById<TextView>(R.id.group_choosed_item).text = "Не выбрано"
        }
    }

    @SuppressLint("SetTextI18n")
    fun setPrice(price: String) {
        // Both "" and "0" blank the label; for example, "150" shows "150 ₽".
        if (price.isNotEmpty() && price != "0") {
            findViewById<TextView>(R.id.group_choosed_item_price).text = "$price ₽"
        } else {
            findViewById<TextView>(R.id.group_choosed_item_price).text = ""
        }
    }
}
