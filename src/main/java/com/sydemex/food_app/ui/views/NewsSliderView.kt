/*
 * Displays one news item as a slider page, loading its image into imageSlider through a new
 * GlideImageLoader on each bind.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.content.res.Resources
import android.widget.RelativeLayout

import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.utils.image.GlideImageLoader
import com.sydemex.food_app.utils.image.ImageLoader

import kotlinx.android.synthetic.main.view_slider_news.view.*

import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.view_slider_news)
open class NewsSliderView(context: Context?) : RelativeLayout(context) {

    fun bind(news: NewsItem) {
        val imageLoader: ImageLoader = GlideImageLoader()
        imageLoader.loadImage(context, news.image, imageSlider)
        // The width comes from the system display metrics, so the image spans the full screen
        // width whatever the parent's size.
        imageSlider.layoutParams.width = Resources.getSystem().displayMetrics.widthPixels
    }
}
