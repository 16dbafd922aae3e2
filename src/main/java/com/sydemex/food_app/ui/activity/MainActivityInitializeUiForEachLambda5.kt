package com.sydemex.food_app.ui.activity

import android.view.View

import com.sydemex.food_app.rest.models.response.shop.ShopInfo

import kotlin.jvm.internal.Ref

internal class MainActivityInitializeUiForEachLambda5(
        private val title: Ref.ObjectRef<*>,
        private val activity: MainActivity,
        private val items: List<*>,
        private val shopInfo: ShopInfo,
        private val isSetSlider: Ref.BooleanRef) : View.OnClickListener
{
    override fun onClick(it: View)
    {
        // Uses -15; title is read from the shared ref at click time and must be a String.
        activity.showFragment(-15, title.element as String)
    }
}
