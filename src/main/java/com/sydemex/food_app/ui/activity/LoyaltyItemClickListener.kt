/*
 * On click, asks the main activity to show, with a back button, the screen whose screenId was
 * fixed when this listener was built.
 */
package com.sydemex.food_app.ui.activity

import android.view.View

import com.sydemex.food_app.rest.models.response.shop.loyalty.LoyaltyBlockItem

import org.jetbrains.anko._LinearLayout

internal class LoyaltyItemClickListener(
        private val screenId: Int,
        private val layout: _LinearLayout,
        private val activity: MainActivity,
        private val item: LoyaltyBlockItem) : View.OnClickListener
{
    override fun onClick(it: View)
    {
        activity.showKardMobiFragmentWithBackBtn(screenId)
    }
}
