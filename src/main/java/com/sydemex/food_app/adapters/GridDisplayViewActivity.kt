/*
 * Fills one news card by clearing and reloading its image with a placeholder, showing or hiding
 * the title, and pinning the card width when the card sits in a scrolling list.
 */
package com.sydemex.food_app.adapters

import android.content.Context
import android.support.v7.widget.CardView
import android.view.View
import android.widget.TextView

import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.ui.views.GridDisplayView

import org.androidannotations.annotations.EViewGroup
import org.jetbrains.anko.dip

@EViewGroup(R.layout.view_category_item_activity)
open class GridDisplayViewActivity(context: Context) : GridDisplayView(context)
{
    fun bind(model: NewsItem, isScroll: Boolean)
    {
        imageLoader.clear(findViewById(R.id.image))
        imageLoader.loadImageWithPlaceholder(context, model.image, findViewById(R.id.image), R.drawable.placeholder)

        if(!model.title.isNullOrBlank())
        {
            findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            findViewById<TextView>(R.id.title).text = model.title
        }
        else
        {
            // INVISIBLE rather than GONE keeps the title's space in the layout, so the card keeps
            // its layout whether or not the title is blank.
            findViewById<TextView>(R.id.title).visibility = View.INVISIBLE
        }

        // Fixed card width when shown in a horizontal scroll
        if (isScroll)
        {
            // context.dip(200) converts 200 dp to pixels for the screen density. At density 2.0
            // that gives 400 px.
            findViewById<CardView>(R.id.caradViewCatalog).layoutParams.width = context.dip(200)
        }
    }
}
