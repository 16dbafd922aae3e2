/*
 * A GridDisplayView with its own layout; AndroidAnnotations generates GallaryGridDisplayView_,
 * which inflates that layout.
 */
package com.sydemex.food_app.adapters

import android.content.Context

import com.sydemex.food_app.R
import com.sydemex.food_app.ui.views.GridDisplayView

import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.view_category_gallary_activity)
open class GallaryGridDisplayView(context: Context) : GridDisplayView(context)
