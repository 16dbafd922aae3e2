/*
 * Shows a NewsItem as an offer tile, loading its image into offerImage and placing its title in
 * offerText.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.widget.RelativeLayout

import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.utils.image.GlideImageLoader
import com.sydemex.food_app.utils.image.ImageLoader

import kotlinx.android.synthetic.main.view_offer.view.*

import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.view_offer)
open class OfferView(context: Context?) : RelativeLayout(context) {

    fun bind(offer: NewsItem) {
        val imageLoader: ImageLoader = GlideImageLoader()
        // Unlike NewsView, this passes an extra false argument to loadImage.
        imageLoader.loadImage(context, offer.image, offerImage, false)
        offerText.text = offer.title
    }
}
