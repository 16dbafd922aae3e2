/*
 * Shows one news entry as a grid tile: an image with a placeholder and a title that is hidden when
 * blank. Each view creates its own GlideImageLoader, which subclasses and callers can reach, and
 * bind is open so subclasses can extend it.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.utils.image.GlideImageLoader
import com.sydemex.food_app.utils.image.ImageLoader

import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.view_category_item)
open class GridDisplayView(context: Context?) : RelativeLayout(context) {

        @JvmField protected val imageLoader: ImageLoader = GlideImageLoader()

        fun getImageLoader() : ImageLoader {
                return imageLoader
        }

        open fun bind(model: NewsItem) {

                // The image view is cleared through the loader before the new load, which matters
                // when the view is rebound to another item.
                imageLoader.clear(findViewById(R.id.image))
                imageLoader.loadImageWithPlaceholder(getContext(), model.image, findViewById(R.id.image), R.drawable.placeholder)

                // A null, empty or whitespace-only title is hidden with INVISIBLE, so the title
                // still keeps its space in the layout.
                if (model.title.isNullOrBlank()) {
                        findViewById<TextView>(R.id.title).visibility = View.INVISIBLE
                } else {
                        findViewById<TextView>(R.id.title).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.title).text = model.title
                }
        }
}
