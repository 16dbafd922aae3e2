/*
 * Titles a list section with the given name. The first section drops the margins of parentLayout,
 * and bind returns the view so calls can be chained.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.widget.RelativeLayout

import com.sydemex.food_app.R

import kotlinx.android.synthetic.main.view_section_title.view.*

import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.view_section_title)
open class SectionTitleView(context: Context) : RelativeLayout(context) {
    fun bind(name: String, quantity: Int, isFirst: Boolean): SectionTitleView {
        title.text = name
        if (isFirst) {
            // The cast requires parentLayout's params to be RelativeLayout.LayoutParams.
            val lp = parentLayout.layoutParams as LayoutParams
            lp.setMargins(0, 0, 0, 0)
        }
        return this
    }
}
