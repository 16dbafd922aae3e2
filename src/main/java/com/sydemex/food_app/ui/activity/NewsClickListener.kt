package com.sydemex.food_app.ui.activity

import android.view.View

import com.sydemex.food_app.Constants
import com.sydemex.food_app.rest.models.response.shop.ShopInfo

internal class NewsClickListener(
        private val title: String,
        private val activity: MainActivity,
        private val items: List<*>?,
        private val shopInfo: ShopInfo,
        private val isSetSlider: Boolean) : View.OnClickListener
{
    override fun onClick(it: View)
    {
        // Same as the other title listeners, but with -3.
        activity.showFragment(Constants.Screen.NEWS, title)
    }
}
