/*
 * Starts the intent given at construction from the main activity on every click, reusing the same
 * Intent instance each time.
 */
package com.sydemex.food_app.ui.activity

import android.content.Intent
import android.view.View

import com.sydemex.food_app.rest.models.response.shop.ShopInfo

internal class InstagramClickListener(
        private val intent: Intent,
        private val activity: MainActivity,
        private val items: List<*>?,
        private val shopInfo: ShopInfo,
        private val isSetSlider: Boolean) : View.OnClickListener
{
    override fun onClick(it: View)
    {
        activity.startActivity(intent)
    }
}
