package com.sydemex.food_app.ui.activity

import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.ViewHolderWrapper
import com.sydemex.food_app.rest.models.response.shop.HomeBlockItem
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.rest.models.response.shop.ShopInfo
import com.pelneto.zgallery.ZGallery
import com.pelneto.zgallery.entities.ZColor

import kotlin.jvm.internal.Ref

class MainActivityInitializeUiForEachLambda7(
        private val homeBlockItem: HomeBlockItem,
        private val models: Ref.ObjectRef<*>,
        private val activity: MainActivity,
        private val items: List<*>,
        private val shopInfo: ShopInfo,
        private val isSetSlider: Ref.BooleanRef) : ViewHolderWrapper.ClickListener
{
    override fun onItemClicked(position: Int, wrapper: ViewHolderWrapper<*>)
    {
        // models is read on click, so it gets the list loaded by then; it must be a NewsItem list
        // or null.
        @Suppress("UNCHECKED_CAST")
        val blockModels = models.element as List<NewsItem>?
        // Instagram blocks prefer the loaded Instagram models when available
        val images = if (homeBlockItem.type == Constants.Type.INSTAGRAM)
            (activity.mInstaModels ?: blockModels)?.map { it.image }
        else
            blockModels?.map { it.image }
        // images!! throws NullPointerException when both the Instagram models and the block models
        // are still null.
        val intent = ZGallery.with(activity, ArrayList(images!!))
                .setToolbarTitleColor(ZColor.WHITE)
                .setGalleryBackgroundColor(ZColor.BLACK)
                .setToolbarColorResId(R.color.colorPrimary)
                .setTitle(homeBlockItem.title)
                .setTheme(R.style.AppTheme)
                .setStatusBarColor(activity.resources.getColor(R.color.black))
                .setSelectedImgPosition(position)
                .intent()
        activity.startActivity(intent)
    }
}
