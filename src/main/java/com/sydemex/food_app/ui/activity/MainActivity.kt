package com.sydemex.food_app.ui.activity

import android.animation.ArgbEvaluator
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.support.annotation.ColorInt
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.crashlytics.android.Crashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.sydemex.food_app.BuildConfig
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.presenters.CardPresenter
import com.sydemex.food_app.mvp.presenters.MainPresenter
import com.sydemex.food_app.mvp.views.CardMobiView
import com.sydemex.food_app.mvp.views.MainView
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.rest.models.response.shop.ShopInfo
import com.sydemex.food_app.rest.models.response.shop.catalog.Category
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.storage.Stamp
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.failConnected
import com.sydemex.food_app.utils.image.GlideImageLoader
import com.sydemex.food_app.utils.image.ImageLoader
import kotlinx.android.synthetic.main.activity_main.*

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.greenrobot.eventbus.EventBus

@EActivity(R.layout.activity_main)
class MainActivity : BaseActivity(), MainView,AppBarLayout.OnOffsetChangedListener,CardMobiView {

    companion object {
        const val READ_PHONE_STATE_PERMISSION = 100
    }

    private var mInstaModels: List<NewsItem>? = null

    @InjectPresenter
    lateinit var presenter: MainPresenter

    @InjectPresenter
    lateinit var cardPresenter: CardPresenter

    private lateinit var imageLoader: ImageLoader
    private var currentFragment: Fragment? = null
    private var currentpage = 0
    private var isShowDialog = false
    private var isShowInfoPage = false
    private var isRunAnim = true
    private lateinit var pagerView: ViewPager
    private var mIsBackVisible = false
    private var mIsMainFragment = false
    var mShopItems: List<Category>? = null
    private var mGalleryModels: List<NewsItem>? = null
    private lateinit var mShopInfo: ShopInfo
    private var mAppBarOffset = -1
    private var mAppBarLayout: AppBarLayout? = null
    private var mActionbarHeight: Int = 0

    private var mTabbarColor: Int = 0
    private var mNavBarColor: Int = 0
    private var mButtonColor: Int = 0
    private val mArgbEvaluator = ArgbEvaluator()

    var loginView: View? = null
    var loyaltyView: View? = null
    private var currentMenuId = -1


    override fun failNewInit() {
        presenter.oldInit(this)
    }

    /**
     * newInit is retried only while no stamp is stored.
     */
    override fun faillGetStamp() {
        if (Stamp.getStamp(this) == null) {
            failConnected({ presenter.newInit(this) }, this@MainActivity)
        }
    }

    override fun failGetShopInfo() {
        failConnected({ getShopInfo() }, this)

    }

    override fun failGetGellary() {

    }

    override fun fail() {
        failConnected({ getItemsObject() }, this)

    }

    private fun getItemsObject() {
        // The request is made only when no refresh is running and both phone number and pin are
        // non-empty.
        if (!CatalogItemsObject.isRefresh && (CatalogItemsObject.phoneNumber != "") && (CatalogItemsObject.pin != "")){
            cardPresenter.getItemsObject(CatalogItemsObject.bToken, CatalogItemsObject.phoneNumber, CatalogItemsObject.pin)
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        Log.d(MainActivity::class.java.simpleName, "onOffsetChanged: $verticalOffset")

        mAppBarOffset = verticalOffset

        // verticalOffset runs from 0 (expanded) down to minus the scroll range, so this maps it to
        // 1.0 when expanded and toward 0.0 when collapsed; e.g. height 600, action bar 150, offset
        // -225 gives 1 - 225/450 = 0.5.
        val scaledOffset = 1.0 + (1.0 / (appBarLayout!!.height - mActionbarHeight)) * verticalOffset
        Log.d(MainActivity::class.java.simpleName, "scaledOffset: $scaledOffset")

        // ArgbEvaluator returns its start colour at fraction 0, so when expanded navbarColor is
        // mNavBarColor and tabbarColor is mTabbarColor, and the two swap as the bar collapses.
        val navbarColor = mArgbEvaluator.evaluate(scaledOffset.toFloat(), mTabbarColor, mNavBarColor) as Int
        val tabbarColor = mArgbEvaluator.evaluate(scaledOffset.toFloat(), mNavBarColor, mTabbarColor) as Int

        // The small toolbar logo only shows once the bar is within the last tenth of collapsing.
        if (scaledOffset <= 0.1) {
            main_appbar_logo.visibility = View.VISIBLE
        } else if (scaledOffset >= 0.1) {
            main_appbar_logo.visibility = View.INVISIBLE
        }
        setupInfoIcon(this, navbarColor, tabbarColor)
        setupCancelIcon(this, navbarColor, tabbarColor)
        setupSearchIcon(this, navbarColor, tabbarColor)
        setupMenuIcon(this, navbarColor, tabbarColor)

    }

    private fun setupMenuIcon(context: Context, @ColorInt circleColor: Int,
                                  @ColorInt stripesColor: Int) {

        // The theme-aware getDrawable overload exists only from Lollipop on.
        val icon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getResources().getDrawable(R.drawable.menu, context.getTheme()) as LayerDrawable
        } else {

                getResources().getDrawable(R.drawable.menu) as LayerDrawable
        }

        // R.drawable.menu must be a LayerDrawable with at least two layers: layer 0 is tinted as
        // the circle, layer 1 as the stripes.
        var item = icon.getDrawable(0)
        changeColor(item, circleColor)

        item = icon.getDrawable(1)
        changeColor(item, stripesColor)
        if (findViewById<View>(R.id.menuImageView) != null) {
            (findViewById<View>(R.id.menuImageView) as ImageView).setImageDrawable(icon)
        }
    }

    override fun onResume() {
        super.onResume()

        FirebaseMessaging.getInstance()

        // This reduces to: a bar exists and is taller than the action bar, so it can scroll;
        // onPause removes the listener again.
        if ((mAppBarLayout == null || mAppBarLayout!!.height != mActionbarHeight) && mAppBarLayout != null) {
            (mAppBarLayout!!).addOnOffsetChangedListener(this)
        }

        // mAppBarOffset of -1 means no offset has been seen yet; otherwise the last offset is
        // replayed after layout so the icon colours match the bar's position on return.
        if (mAppBarLayout != null && mAppBarOffset != -1 && mIsMainFragment && (mAppBarLayout == null || mAppBarLayout!!.height != mActionbarHeight) && mAppBarLayout != null) {

            mAppBarLayout!!.post { onOffsetChanged(mAppBarLayout, mAppBarOffset) }
        }

        // A bar no taller than the action bar never scrolls, so the logo is shown at once.
        if (mAppBarLayout != null && mAppBarLayout!!.height == mActionbarHeight) {
            main_appbar_logo.visibility = View.VISIBLE
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)

        // An "order_id" extra opens the history view for that order.
        val string = intent.getStringExtra("order_id")
        if (string != null) showCreatedHistory(string)
    }

    override fun onPause() {
        super.onPause()
        if (mAppBarLayout != null) {
            (mAppBarLayout as AppBarLayout).removeOnOffsetChangedListener(this)
        }
    }

    /**
     * Back first returns to the main screen, then goes to the scope activity when a scope id
     * exists, and only otherwise asks to quit.
     */
    override fun onBackPressed() {
        if (!mIsMainFragment) {
            showMainScreen()
        } else if (BuildConfig.SCOPE_ID != null ) {
            showScopeActivity()
        } else {
            openQuitDialog()
        }
    }

    private fun openQuitDialog() {
        val quitDialog = AlertDialog.Builder(this)
        quitDialog.setTitle(resources.getString(R.string.confirm_exit))
        // finishAffinity closes every activity of this task, not just this one.
        quitDialog.setPositiveButton(resources.getString(R.string.yes)) { dialog, which -> finishAffinity() }

        quitDialog.setNegativeButton(resources.getString(R.string.no)) { dialog, which -> dialog.dismiss() }

        quitDialog.show()
    }


    @AfterViews
    fun ready() {

        imageLoader = GlideImageLoader()

        if (Stamp.getStamp(this) == null) {
            presenter.oldInit(this)
        }

        var sid = Preferences.getSid(this)

        // Without a scope id a fixed shop sid is used
        if (BuildConfig.SCOPE_ID == null) {
            sid = "YOUR_SHOP_SID"
            // Saved so getShopInfo, which reads the sid from Preferences, finds it.
            Preferences.saveSid(this,sid)
        }

        Crashlytics.setString(resources.getString(R.string.sid), sid)
        getShopInfo()
        // EventBus throws on a second register of the same subscriber; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    private fun getShopInfo() {
        val sid = Preferences.getSid(this)
        // With no stored sid no request is sent, so no failure callback fires either.
        if (sid != null) {
            presenter.getShopInfo(sid, 0L)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun setupToolbar() {
        setSupportActionBar(toolbar)
        val tv = TypedValue()
        theme.resolveAttribute(R.attr.actionBarSize, tv, true)
        // actionBarSize is resolved to pixels for the current display.
        mActionbarHeight = tv.getDimension(resources.displayMetrics).toInt()

        // With no header content the image, logo and loyalty card are hidden and the toolbar takes
        // the nav bar colour directly.
        if (mShopInfo.homeHeadType == "empty" || mShopInfo.params?.homeHeadType == "empty" || (mShopInfo.params?.bgImage == "" && mShopInfo.params.logotypes?.home == "")) {
            topBackgroundImage.visibility = View.GONE
            main_imageview_logo.visibility = View.GONE
            card_loyalty.visibility = View.GONE
            onOffsetChanged(appBarLayout, mActionbarHeight)
            var color: Int
            // setStatusBarColor exists only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {

                color = Preferences.getColors(this).navbarColor as Int
                this.getWindow().setStatusBarColor(color)
            }

            color = Preferences.getColors(this).navbarColor as Int
            toolbar.setBackgroundColor(color)
            main_appbar_logo.visibility = View.VISIBLE
        } else {
            appBarLayout.addOnOffsetChangedListener(this)

        }

        imageLoader.loadImage(this, mShopInfo.params?.logotypes?.navbar, main_appbar_logo)
    }


}
