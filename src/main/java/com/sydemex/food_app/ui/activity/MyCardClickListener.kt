package com.sydemex.food_app.ui.activity

import android.view.View

import com.sydemex.food_app.Constants
import com.sydemex.food_app.rest.models.response.shop.ShopInfo

internal class MyCardClickListener(
        private val title: String,
        private val activity: MainActivity,
        private val items: List<*>?,
        private val shopInfo: ShopInfo,
        private val isSetSlider: Boolean) : View.OnClickListener
{
    override fun onClick(it: View)
    {
        // Uses -15.
        activity.showFragment(Constants.Screen.MY_CARD, title)
    }
}
