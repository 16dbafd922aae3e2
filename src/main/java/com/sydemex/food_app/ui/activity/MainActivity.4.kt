package com.sydemex.food_app.ui.activity

import android.content.Context
import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import com.arellomobile.mvp.presenter.InjectPresenter
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.models.DrawerItemModel
import com.sydemex.food_app.mvp.presenters.CardPresenter
import com.sydemex.food_app.mvp.views.CardMobiView
import com.sydemex.food_app.mvp.views.MainView
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.rest.models.response.shop.ShopInfo
import com.sydemex.food_app.rest.models.response.shop.ShopInfoResponse
import com.sydemex.food_app.rest.models.response.shop.catalog.Category
import com.sydemex.food_app.rest.models.response.shop.gallery.GalleryResponse
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.fragments.InfoPageParentFragment
import com.sydemex.food_app.utils.getId
import com.sydemex.food_app.utils.getScreen
import com.sydemex.food_app.utils.hideKeyboard
import com.sydemex.food_app.utils.image.ImageLoader
import kotlinx.android.synthetic.main.activity_main.*
import okhttp3.OkHttpClient
import okhttp3.Request
import org.androidannotations.annotations.Background
import org.androidannotations.annotations.EActivity
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

@EActivity(R.layout.activity_main)
class MainActivity : BaseActivity(), MainView, CardMobiView, AppBarLayout.OnOffsetChangedListener {

    @InjectPresenter
    lateinit var cardPresenter: CardPresenter
    private lateinit var imageLoader: ImageLoader
    private lateinit var mGalleryModels: List<NewsItem>
    private lateinit var mShopInfo: ShopInfo
    private var mShopItems: List<Category>? = null
    private var mIsMainFragment = true


    fun showMainScreen() {
        mIsMainFragment = true

        // The bonus count is shown only to authorized users, and only when the loyalty block
        // allows showing the card.
        if (CatalogItemsObject.isAutorisathion) {
            val loyaltyBlock = mShopInfo.params?.loyalty
            if (loyaltyBlock != null) {
                if (loyaltyBlock.card_show) {
                    text_view_bonuses.text = CatalogItemsObject.bonuses.toInt().toString()
                }
            }
        }

        // Unauthorized users see the card front with no bonuses, and tapping the card opens
        // registration.
        if (!CatalogItemsObject.isAutorisathion) {
            imageLoader.loadImage(this, mShopInfo.params?.cardFront, back_front_card_layout)
            text_view_bonuses.visibility = View.GONE
            text_view_bonuses_text.visibility = View.GONE
            back_carad_view.visibility = View.INVISIBLE
            cardLayout.setOnClickListener {
                startActivity(Intent(this, RegistrationActivity_::class.java))
            }
        }
        navigationView.menu.findItem(0)?.isChecked = true
        mainCoordinatorLayout.visibility = View.VISIBLE
        fragmentContainer.visibility = View.GONE
        addLoyaltyView()
        if (isShowInfoPage) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            isShowInfoPage = false
        }
    }

    private var isShowInfoPage = false;

    /**
     * The drawer is locked closed only when a back button is shown. isShowInfoPage records this so
     * the home button and showMainScreen can unlock it again.
     */
    fun showInfoScreen(id: Int, isShowBackBtn: Boolean) {
        fragmentContainer.visibility = View.VISIBLE
        mainCoordinatorLayout.visibility = View.GONE
        supportFragmentManager
                .beginTransaction()
                .replace(com.ruchnayalepka.lepkaapp.R.id.fragmentContainer, InfoPageParentFragment.newInstance(id.toString(), isShowBackBtn))
                .commit()
        mIsMainFragment = false
        if (isShowBackBtn)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        isShowInfoPage = isShowBackBtn
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                // On an info page with a back button, home returns to the main screen. Otherwise
                // it opens the drawer and hides the keyboard.
                if (isShowInfoPage) {
                    showMainScreen()
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    isShowInfoPage = false
                } else {
                    drawer.openDrawer(Gravity.START)
                    hideKeyboard(this, fragmentContainer.findFocus())
                }
                true
            }
            else -> false
        }
    }

    private fun getMenuItemsList(shopInfo: ShopInfo): List<DrawerItemModel> {
        val items = mutableListOf<DrawerItemModel>()
        // The fixed first drawer entry has screen 0, sort 0 and id 0. showMainScreen marks it
        // checked through findItem(0).
        items.add(DrawerItemModel(0, 0, null, 0L))

        // Only active menu blocks are listed. Params, menuBlock and each active flag must be
        // non-null, or the `!!` throws.
        val activatedMenus = shopInfo.params?.menuBlock?.filter { it.active!! }
        val menuListResId = activatedMenus!!.mapNotNull {
            val screen = getScreen(it.type)!!
            // screen -11 is only listed for authorized users
            if (screen != -11 || CatalogItemsObject.isAutorisathion) {
                DrawerItemModel(screen, it.sort, it.title,
                        if (Constants.Type.PAGES == it.type) it.id!! else getId(it.type))
            } else {
                null
            }
        }
        items.addAll(menuListResId)
        return items
    }


    override fun onShopInfoReceived(shopInfoResponse: ShopInfoResponse) {
        mShopInfo = shopInfoResponse.info!!
        mShopItems = shopInfoResponse.items
        CatalogItemsObject.SIDforCart = mShopInfo.sid!!
        Preferences.saveShop(this, shopInfoResponse)


        // A loyalty block is required. Its api value replaces the base URL only when non-empty, so
        // an empty value keeps the previous URL.
        CatalogItemsObject.bToken = mShopInfo.params?.loyalty!!.url
        if (mShopInfo.params?.loyalty!!.api != "") CatalogItemsObject.baseUrlKardMobi = mShopInfo.params?.loyalty!!.api

        if (mShopInfo.loyalty == 1) {

            val preference = application.getSharedPreferences("Authorize", Context.MODE_PRIVATE)
            val number = preference.getString("PHONE", "")
            CatalogItemsObject.phoneNumber = number
            val pin = preference.getString("PIN", "")
            CatalogItemsObject.pin = pin
            // Auto-login runs only outside a refresh and only when both phone and PIN were stored.
            // The flag is set before the card request completes.
            if (!CatalogItemsObject.isRefresh && CatalogItemsObject.phoneNumber != "" && CatalogItemsObject.pin != "") {
                CatalogItemsObject.isAutorisathion=true
                cardPresenter.getItemsObject(CatalogItemsObject.bToken, CatalogItemsObject.phoneNumber, CatalogItemsObject.pin)
            }



        }


        // initializeUi runs again each time shop info, gallery or Instagram data arrives.
        initializeUi()
    }

    override fun onGalleryReceived(gallery: GalleryResponse, shopInfoItemCount: Int) {

        // The gallery is capped at the smaller of the server's total and the shop's item count.
        // For example, a total of 20 and a count of 6 keep the first 6 photos. Entries with blank
        // URLs are then dropped, so fewer than that may remain.
        val count = Math.min(gallery.totalCount, shopInfoItemCount)

        mGalleryModels = gallery.photos
                .subList(0, count)
                .filter { it.url.isNotBlank() }
                .map { NewsItem(it.id.toString(), null, it.url, it.url, null, null, false) }

        initializeUi()
    }

    lateinit var mInstaModels: List<NewsItem>

    /**
     * Runs on a background thread, so the blocking execute call stays off the main thread. A count
     * of zero skips the request.
     */
    @Background
    @Throws(IOException::class, JSONException::class)
    fun fillInsta(count: Int, shopInfo: ShopInfo, items: List<Category>?) {

        if (count != 0) {
            val url = OkHttpClient()

            val request = Request.Builder()
                    .url("${CatalogItemsObject.instagramUrl}${shopInfo.params?.instagram?.user_id}/media/")
                    .build()

            val response = url.newCall(request).execute()
            val responseBodys = response.body()!!

            val rObject = JSONObject(responseBodys.string())

            val rArray = rObject.getJSONArray("items");
            // The standard_resolution URL fills both image fields. A missing key throws
            // JSONException.
            val insts = Array(rArray.length()) { i -> rArray.getJSONObject(i) }
                    .map {
                        NewsItem(it.getString("id"), null,
                                it.getJSONObject("images").getJSONObject("standard_resolution").getString("url"),
                                it.getJSONObject("images").getJSONObject("standard_resolution").getString("url"),
                                null, null, false)
                    }
            mInstaModels = insts
            initializeUi()
        }
    }

}
