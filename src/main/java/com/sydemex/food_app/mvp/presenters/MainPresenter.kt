package com.sydemex.food_app.mvp.presenters

import android.content.Context
import com.arellomobile.mvp.InjectViewState
import com.sydemex.food_app.mvp.views.MainView
import com.sydemex.food_app.rest.models.request.InitRequest
import com.sydemex.food_app.storage.Stamp
import rx.android.schedulers.AndroidSchedulers

@InjectViewState
class MainPresenter : BasePresenter<MainView>() {

    fun getShopInfo(sid: String, lastUpdate: Long) {
        restService
                .getShop(sid, lastUpdate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.onShopInfoReceived(it)
                }, {
                    viewState.failGetShopInfo()
                })
    }

    /**
     * count is handed back with the gallery: the view shows at most that many photos.
     */
    fun getGallery(sid: String, count: Int) {
        restService
                .getGallery(sid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.onGalleryReceived(it, count)
                }, {
                    viewState.failGetGellary()
                })
    }

    /**
     * Asks the server for a new stamp; on failure the view falls back to oldInit.
     */
    fun newInit(context: Context) {
        init(context, "new", null) { viewState.failNewInit() }
    }

    /**
     * Sends the stored stamp, if any; on failure the view retries newInit while no stamp is stored.
     */
    fun oldInit(context: Context) {
        init(context, "old", Stamp.getStamp(context)) { viewState.faillGetStamp() }
    }

    // gen is the app's version code. A response without a stamp counts as a failure.
    private fun init(context: Context, action: String, stamp: String?, fail: () -> Unit) {
        val gen = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        restService
                .init(InitRequest(action, gen, "android", stamp, ""))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.stamp != null) viewState.onStampReceived(it.stamp) else fail()
                }, {
                    fail()
                })
    }
}
