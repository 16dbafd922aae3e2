/*
 * Opens a full-screen ZGallery viewer when an image tile in a home block is clicked. It maps the
 * block's models to their image values, except that Instagram-type blocks use the activity's
 * mInstaModels once those are loaded. The viewer gets the block title, fixed colours and the app
 * theme, and starts on the clicked image.
 */
package com.sydemex.food_app.ui.activity

import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.ViewHolderWrapper
import com.sydemex.food_app.rest.models.response.shop.HomeBlockItem
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.rest.models.response.shop.ShopInfo
import com.pelneto.zgallery.ZGallery
import com.pelneto.zgallery.entities.ZColor

class GalleryItemClickListener(
        private val homeBlockItem: HomeBlockItem,
        private val models: List<NewsItem>?,
        private val activity: MainActivity,
        private val items: List<*>?,
        private val shopInfo: ShopInfo,
        private val isSetSlider: Boolean) : ViewHolderWrapper.ClickListener
{
    override fun onItemClicked(position: Int, wrapper: ViewHolderWrapper<*>)
    {
        // The models are passed in once, at construction, for this single home block.
        val blockModels = models
        // Instagram blocks prefer the loaded Instagram models when available
        val images = if (homeBlockItem.type == Constants.Type.INSTAGRAM)
            (activity.mInstaModels ?: blockModels)?.map { it.image }
        else
            blockModels?.map { it.image }
        // The images are copied into a new ArrayList before they reach ZGallery.with.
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
