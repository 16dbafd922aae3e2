/*
 * One slide of a news slider, showing the image of a single NewsItem.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.widget.RelativeLayout
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.utils.image.GlideImageLoader
import kotlinx.android.synthetic.main.view_slider.view.*
import org.androidannotations.annotations.EViewGroup

/**
 * AndroidAnnotations generates a subclass of this open class that inflates view_slider, which
 * provides the image view that bind loads into.
 */
@EViewGroup(R.layout.view_slider)
open class SliderDisplayView(context: Context?) : RelativeLayout(context) {

    fun bind(model: NewsItem) {
        GlideImageLoader().loadImageWithPlaceholder(context, model.image, image, R.drawable.placeholder)
    }

}
