package com.sydemex.food_app.ui.activity

import android.view.View

import com.sydemex.food_app.rest.models.response.shop.ShopInfo

import kotlin.jvm.internal.Ref

internal class MainActivityInitializeUiForEachLambda1(
        private val title: Ref.ObjectRef<*>,
        private val activity: MainActivity,
        private val items: List<*>,
        private val shopInfo: ShopInfo,
        private val isSetSlider: Ref.BooleanRef) : View.OnClickListener
{
    override fun onClick(it: View)
    {
        // title is read on each click, so whatever the shared ref holds then is shown; it must be
        // a String.
        activity.showFragment(-1, title.element as String)
    }
}
