/*
 * Stands in for MainView so a presenter can call it whether or not a screen is attached. Each call
 * is wrapped in a command and recorded in mViewCommands, then forwarded to every attached view.
 * Moxy replays the recorded commands when a view attaches, so a screen that was rebuilt still
 * receives results that arrived while it was away. Every method follows the same record, check,
 * forward and afterApply order, and each inner class pairs a tag with the arguments the replay
 * needs.
 */
package com.sydemex.food_app.mvp.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.sydemex.food_app.rest.models.response.shop.ShopInfoResponse
import com.sydemex.food_app.rest.models.response.shop.gallery.GalleryResponse

class `MainView$$State` : MvpViewState<MainView>(), MainView {

    override fun onStampReceived(stamp: String) {
        // The command keeps the argument so the same stamp can be applied again during a replay.
        val command = OnStampReceivedCommand(stamp)
        // Recording happens before the attached-view check, so a call made while no view is
        // attached still reaches the queue and is applied when a view attaches.
        mViewCommands.beforeApply(command)
        // With no attached views the method returns here, so afterApply runs only for calls that
        // were actually delivered.
        if(mViews == null || mViews.isEmpty()){
            return
        }
        // Each attached view gets the call directly; the stored command is used only for later
        // replays.
        for(view in mViews){
            view.onStampReceived(stamp)
        }
        mViewCommands.afterApply(command)
    }

    override fun onShopInfoReceived(shopInfoResponse: ShopInfoResponse) {
        val command = OnShopInfoReceivedCommand(shopInfoResponse)
        mViewCommands.beforeApply(command)
        if(mViews == null || mViews.isEmpty()){
            return
        }
        for(view in mViews){
            view.onShopInfoReceived(shopInfoResponse)
        }
        mViewCommands.afterApply(command)
    }

    override fun onGalleryReceived(gallery: GalleryResponse, shopInfoItemCount: Int) {
        // Both the gallery and the count are stored, so a replay passes the same pair, for example
        // a count of 3, to the newly attached view.
        val command = OnGalleryReceivedCommand(gallery, shopInfoItemCount)
        mViewCommands.beforeApply(command)
        if(mViews == null || mViews.isEmpty()){
            return
        }
        for(view in mViews){
            view.onGalleryReceived(gallery, shopInfoItemCount)
        }
        mViewCommands.afterApply(command)
    }

    override fun faillGetStamp() {
        val command = FaillGetStampCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()){
            return
        }
        for (view in mViews){
            view.faillGetStamp()
        }
        mViewCommands.afterApply(command)
    }

    override fun failGetShopInfo() {
        val command = FailGetShopInfoCommand()
        mViewCommands.beforeApply(command)
        if(mViews == null || mViews.isEmpty()){
            return
        }
        for(view in mViews){
            view.failGetShopInfo()
        }
        mViewCommands.afterApply(command)
    }

    override fun failGetGellary() {
        val command = FailGetGellaryCommand()
        mViewCommands.beforeApply(command)
        if(mViews == null || mViews.isEmpty()){
            return
        }
        for(view in mViews){
            view.failGetGellary()
        }
        mViewCommands.afterApply(command)
    }

    override fun failNewInit() {
        val command = FailNewInitCommand()
        mViewCommands.beforeApply(command)
        if(mViews == null || mViews.isEmpty()){
            return
        }
        for(view in mViews){
            view.failNewInit()
        }
        mViewCommands.afterApply(command)
    }


    /**
     * The tag names the interface method, and AddToEndStrategy appends each call to the queue, so
     * three stamp calls made while detached are replayed as three calls in order.
     */
    inner class OnStampReceivedCommand(val stamp: String): ViewCommand<MainView>("onStampReceived", AddToEndStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.onStampReceived(stamp)
        }
    }

    inner class OnShopInfoReceivedCommand(val shopInfoResponse: ShopInfoResponse): ViewCommand<MainView>("onShopInfoReceived", AddToEndStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.onShopInfoReceived(shopInfoResponse)
        }
    }

    /**
     * Holds both arguments because apply must rebuild the exact onGalleryReceived call.
     */
    inner class OnGalleryReceivedCommand(val gallery: GalleryResponse,val shopInfoItemCount: Int) : ViewCommand<MainView>("onGalleryReceived", AddToEndStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.onGalleryReceived(gallery, shopInfoItemCount)
        }
    }

    /**
     * Failure commands carry no data; replaying one only repeats the failure callback.
     */
    inner class FaillGetStampCommand: ViewCommand<MainView>("faillGetStamp", AddToEndStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.faillGetStamp()
        }
    }

    inner class FailGetShopInfoCommand: ViewCommand<MainView>("failGetShopInfo", AddToEndStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.failGetShopInfo()
        }
    }

    inner class FailGetGellaryCommand: ViewCommand<MainView>("failGetGellary", AddToEndStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.failGetGellary()
        }
    }

    inner class FailNewInitCommand: ViewCommand<MainView>("failNewInit", AddToEndStrategy::class.java) {
        override fun apply(mvpView: MainView) {
            mvpView.failNewInit()
        }
    }


}
