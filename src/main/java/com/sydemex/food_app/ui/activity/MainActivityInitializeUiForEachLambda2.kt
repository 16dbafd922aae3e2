package com.sydemex.food_app.ui.activity

import android.view.View

import com.sydemex.food_app.rest.models.response.shop.ShopInfo

import kotlin.jvm.internal.Ref

internal class MainActivityInitializeUiForEachLambda2(
        private val title: Ref.ObjectRef<*>,
        private val activity: MainActivity,
        private val items: List<*>,
        private val shopInfo: ShopInfo,
        private val isSetSlider: Ref.BooleanRef) : View.OnClickListener
{
    override fun onClick(it: View)
    {
        // Same as the other title listeners, but with -3; the title ref must hold a String at
        // click time.
        activity.showFragment(-3, title.element as String)
    }
}
