/*
 * On click, opens InfoPagesActivity_ for a home block, passing the block's ids as a long array and
 * its title.
 */
package com.sydemex.food_app.ui.activity

import android.content.Intent
import android.view.View

import com.sydemex.food_app.rest.models.response.shop.HomeBlockItem
import com.sydemex.food_app.rest.models.response.shop.ShopInfo
import com.sydemex.food_app.ui.fragments.InfoPagesFragment

internal class PagesClickListener(
        private val homeBlockItem: HomeBlockItem,
        private val activity: MainActivity,
        private val items: List<*>?,
        private val shopInfo: ShopInfo,
        private val isSetSlider: Boolean) : View.OnClickListener
{
    override fun onClick(it: View)
    {
        val intent = Intent(activity, InfoPagesActivity_::class.java)
        // When id is null the extra is stored as a null long array, not left out.
        intent.putExtra(InfoPagesFragment.ARG_HOMEBLOCKID, homeBlockItem.id?.toLongArray())
        // The title goes under the "title2" key, and the receiving screen must read that same key.
        intent.putExtra("title2", homeBlockItem.title)
        activity.startActivity(intent)
    }
}
