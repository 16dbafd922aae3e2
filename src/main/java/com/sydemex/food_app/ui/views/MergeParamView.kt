/*
 * Shows a single merge parameter option by writing the value of the bound MergeParamValue into
 * paramName; nothing else in the inflated layout is changed.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.widget.RelativeLayout

import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.catalog.category.merge.MergeParamValue

import kotlinx.android.synthetic.main.view_merge_param.view.*

import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.view_merge_param)
open class MergeParamView(context: Context) : RelativeLayout(context) {

    fun bind(mergePramValue: MergeParamValue) {
        paramName.text = mergePramValue.value
    }
}
