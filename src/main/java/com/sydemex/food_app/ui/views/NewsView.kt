/*
 * Shows a news item as a card. The image is loaded with a fresh GlideImageLoader, and the title
 * and date go into their text views as received, with no date formatting.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.widget.RelativeLayout

import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.utils.image.GlideImageLoader
import com.sydemex.food_app.utils.image.ImageLoader

import kotlinx.android.synthetic.main.view_news.view.*

import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.view_news)
open class NewsView(context: Context?) : RelativeLayout(context) {

    fun bind(news: NewsItem) {
        val imageLoader: ImageLoader = GlideImageLoader()
        imageLoader.loadImage(context, news.image, image)
        offerText.text = news.title
        dateText.text = news.date
    }
}
