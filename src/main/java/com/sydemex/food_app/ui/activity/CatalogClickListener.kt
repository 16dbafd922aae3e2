package com.sydemex.food_app.ui.activity

import android.view.View

import com.sydemex.food_app.Constants
import com.sydemex.food_app.rest.models.response.shop.ShopInfo

internal class CatalogClickListener(
        private val title: String,
        private val activity: MainActivity,
        private val items: List<*>?,
        private val shopInfo: ShopInfo,
        private val isSetSlider: Boolean) : View.OnClickListener
{
    override fun onClick(it: View)
    {
        activity.showFragment(Constants.Screen.CATALOG, title)
    }
}
