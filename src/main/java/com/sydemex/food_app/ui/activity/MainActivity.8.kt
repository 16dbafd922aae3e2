package com.sydemex.food_app.ui.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.support.design.widget.AppBarLayout
import android.support.design.widget.NavigationView
import android.support.v7.widget.CardView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.arellomobile.mvp.presenter.InjectPresenter
import com.google.gson.Gson
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.models.Colors
import com.sydemex.food_app.mvp.presenters.MainPresenter
import com.sydemex.food_app.mvp.views.CardMobiView
import com.sydemex.food_app.mvp.views.MainView
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.response.shop.ShopInfo
import com.sydemex.food_app.rest.models.response.shop.catalog.Category
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getSettings.SpasiboSettings
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.storage.Stamp
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.image.ImageLoader
import org.androidannotations.annotations.EActivity
import rx.android.schedulers.AndroidSchedulers

@EActivity(R.layout.activity_main)
class MainActivity : BaseActivity(), MainView, CardMobiView, AppBarLayout.OnOffsetChangedListener {

    @InjectPresenter
    lateinit var presenter: MainPresenter

    private lateinit var imageLoader: ImageLoader

    private var mShopItems: List<Category>? = null
    private var mIsMainFragment = false
    private lateinit var mShopInfo: ShopInfo

    //get mobi card info
    override fun onMobiInfoReceived(response: SpasiboSettings) {
        // A null status throws here rather than counting as a failure.
        if (response.status!!) {
            // Both flags are set on any successful status, even when data is null and no card is
            // shown.
            CatalogItemsObject.autorisathion = true
            CatalogItemsObject.refresh = true
            val data = response.data
            if (data != null) {
                CatalogItemsObject.cardImg = data.cardImg!!
                CatalogItemsObject.logoImg = data.logoImg!!
                CatalogItemsObject.barcodeImg = data.card!!
                CatalogItemsObject.uToken = data.uToken!!
                CatalogItemsObject.bonuses = data.bonuses!!
                CatalogItemsObject.bonusText = data.bonusText!!
                CatalogItemsObject.cardNum = data.cardNum!!
                CatalogItemsObject.promoCode = data.promo!!
                // A missing colorText falls back to black. A malformed one makes parseColor throw.
                CatalogItemsObject.bonusTextColor = if (data.colorText != null) Color.parseColor(data.colorText) else Color.BLACK
                // The bonuses shown below are cut to a whole number, so 12.9 shows as 12.
                val card = findViewById<CardView>(R.id.back_carad_view)
                card.visibility = View.VISIBLE
                imageLoader.loadImage(this, CatalogItemsObject.barcodeImg, findViewById(R.id.image_view_barcode))
                imageLoader.loadImage(this, CatalogItemsObject.cardImg, findViewById(R.id.back_front_card_layout))
                (findViewById<View>(R.id.text_view_bonuses) as TextView).text = CatalogItemsObject.bonuses.toInt().toString()
                (findViewById<View>(R.id.text_view_bonuses_text) as TextView).text = CatalogItemsObject.bonusText
                (findViewById<View>(R.id.text_view_card_num) as TextView).text = CatalogItemsObject.cardNum.toString()
                (findViewById<View>(R.id.text_view_bonuses) as TextView).setTextColor(CatalogItemsObject.bonusTextColor)
                (findViewById<View>(R.id.text_view_bonuses_text) as TextView).setTextColor(CatalogItemsObject.bonusTextColor)
                setupAnimation()
            }
        } else {
            Toast.makeText(applicationContext, response.message, Toast.LENGTH_LONG).show()
        }
    }

    private fun handleIntent(intent: Intent) {
        val appLinkData = intent.data
        // An intent without data is ignored, so nothing is routed.
        if (appLinkData != null) {
            onIntentReceived(appLinkData)
        }
    }

    // the id in the link's query follows its first three characters
    private fun onIntentReceived(data: Uri) {
        // This is set for every link, even when the host matches none of the branches below.
        mIsMainFragment = true
        var newIntent: Intent? = null
        when (data.host) {
            "news" -> {
                // Reading mShopInfo before it is assigned throws, since it is lateinit.
                for (news in mShopInfo.news!!) {
                    // The id is the raw query minus its first three characters, so a query of
                    // "abc17" is matched against "17". Every news entry with that id starts its
                    // own activity.
                    if (news.id == data.query!!.drop(3)) {
                        newIntent = Intent(this, OneNewsActivity_()::class.java)
                        newIntent!!.putExtra("jsonScopeItemsContainer", Gson().toJson(news))
                        startActivity(newIntent)
                    }
                }
            }
            "item" -> RestService()
                    .getOneItem(data.query!!.drop(3))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { categoryResponse ->
                        val items = CatalogItemsObject.list
                        val category = categoryResponse.items
                        items!!.addAll(category!!)
                        for (item in CatalogItemsObject.list!!) {
                            // Ids are compared as strings because the query is a string. The extra
                            // at 107 is the item's index in CatalogItemsObject.list, not the item
                            // itself.
                            if (item.id.toString() == data.query!!.drop(3)) {
                                val positionOfItem = CatalogItemsObject.list!!.indexOf(item)
                                newIntent = Intent(applicationContext, ItemActivity::class.java)
                                newIntent!!.putExtra("current_item", positionOfItem)
                                startActivity(newIntent)
                            }
                        }
                    }
            "catalog" -> {
                newIntent = Intent(this, CategoryActivity_::class.java)
                val id = data.query!!.drop(3)
                val item = mShopItems?.firstOrNull { id == id }
                newIntent!!.putExtra("jsonScopeItemsContainer", Gson().toJson(item))
                startActivity(newIntent)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // An empty grantResults is treated as a denial. 0 is
            // PackageManager.PERMISSION_GRANTED.
            100 -> if (grantResults.size > 0 && grantResults[0] == 0) {
                presenter.newInit(this)
            } else {
                // On denial the stamp is fetched first, then the presenter falls back to oldInit.
                Stamp.getStamp(this)
                presenter.oldInit(applicationContext)
            }
        }
    }

    companion object {
        fun paintCounter(mainActivity: MainActivity, activated: Boolean) {
            val view = mainActivity.findViewById<NavigationView>(R.id.navigationView)
            val menu = view.menu
            // If no menu item has this id, nothing is painted.
            val item = menu.findItem(-7)
            if (item != null) {
                val actionView = item.actionView
                val mTextView = actionView.findViewById<View>(R.id.counter) as TextView
                val mColors: Colors<Int, Int, Int> = Preferences.getColors(mainActivity)
                // Activated and inactive states swap the text and background colors.
                if (activated) {
                    mTextView.setTextColor(mColors.navbarColor)
                    changeColor(mTextView.background, mColors.toolbarElColor)
                } else {
                    mTextView.setTextColor(mColors.toolbarElColor)
                    changeColor(mTextView.background, mColors.navbarColor)
                }
            }
        }
    }

}
