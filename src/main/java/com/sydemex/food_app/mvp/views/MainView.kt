/*
 * Callbacks a presenter uses to give the main screen a stamp, shop info or gallery data, or to
 * report that one of those requests, or a new init, failed.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.MvpView
import com.sydemex.food_app.rest.models.response.shop.ShopInfoResponse
import com.sydemex.food_app.rest.models.response.shop.gallery.GalleryResponse

interface MainView: MvpView {


    fun onStampReceived(stamp: String)

    fun onShopInfoReceived(shopInfoResponse: ShopInfoResponse)

    fun onGalleryReceived(gallery: GalleryResponse, shopInfoItemCount: Int)

    fun faillGetStamp()

    fun failGetShopInfo()

    fun failGetGellary()

    fun failNewInit()
}
