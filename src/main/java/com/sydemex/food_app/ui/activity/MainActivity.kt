/*
 * Drives the app's home screen. It loads shop settings through MainPresenter, then builds the
 * collapsing app bar, the loyalty card with its flip animation, the side drawer and a stack of
 * home block sections, and swaps drawer screens in and out of fragmentContainer. Results from
 * onShopInfoReceived, onGalleryReceived and the background fillInsta land in mShopInfo,
 * mGalleryModels and mInstaModels and in the shared CatalogItemsObject, and each of these rebuilds
 * the screen through initializeUi. mShopInfo must be set before initializeUi, showFragment,
 * showMainScreen or deep-link handling run, since they read it unguarded. The app bar's scroll
 * offset blends the toolbar icon colors, and mIsMainFragment with isShowInfoPage decide what the
 * back and home buttons do.
 */
package com.sydemex.food_app.ui.activity

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.support.annotation.ColorInt
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.MenuItemCompat
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.pelneto.zgallery.ZGrid
import com.pelneto.zgallery.entities.ZColor
import com.sydemex.food_app.BuildConfig
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.GallaryGridDisplayAdapterActivity
import com.sydemex.food_app.adapters.GridDisplayAdapterActivity
import com.sydemex.food_app.adapters.NewsDisplayAdapter
import com.sydemex.food_app.adapters.NewsSliderDisplayAdapter
import com.sydemex.food_app.adapters.OffersAdapter
import com.sydemex.food_app.adapters.PictureFragmentAdapter
import com.sydemex.food_app.adapters.RecyclerViewAdapterBase
import com.sydemex.food_app.adapters.SliderDisplayAdapter
import com.sydemex.food_app.models.Colors
import com.sydemex.food_app.mvp.models.DrawerItemModel
import com.sydemex.food_app.mvp.models.events.CartEvent
import com.sydemex.food_app.mvp.presenters.CardPresenter
import com.sydemex.food_app.mvp.presenters.MainPresenter
import com.sydemex.food_app.mvp.views.CardMobiView
import com.sydemex.food_app.mvp.views.MainView
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.response.shop.MainImagesSlider
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.rest.models.response.shop.ShopInfo
import com.sydemex.food_app.rest.models.response.shop.ShopInfoResponse
import com.sydemex.food_app.rest.models.response.shop.catalog.Category
import com.sydemex.food_app.rest.models.response.shop.gallery.GalleryResponse
import com.sydemex.food_app.rest.models.response.shop.getColors
import com.sydemex.food_app.rest.models.response.shop.infopage.InfoPageModel
import com.sydemex.food_app.rest.models.response.shop.loyalty.LoyaltyBlockItem
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getSettings.SpasiboSettings
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.storage.Stamp
import com.sydemex.food_app.ui.fragments.InfoPageParentFragment
import com.sydemex.food_app.ui.fragments.PdfViewFragment
import com.sydemex.food_app.ui.fragments.PictureFragment
import com.sydemex.food_app.ui.fragments.drawer.CartFragment_
import com.sydemex.food_app.ui.fragments.drawer.CatalogFragment
import com.sydemex.food_app.ui.fragments.drawer.CatalogFragment_
import com.sydemex.food_app.ui.fragments.drawer.CatalogItemsFragment
import com.sydemex.food_app.ui.fragments.drawer.GiftsFragment
import com.sydemex.food_app.ui.fragments.drawer.HistoryFragment
import com.sydemex.food_app.ui.fragments.drawer.HistoryFragment_
import com.sydemex.food_app.ui.fragments.drawer.InfoPageFragment
import com.sydemex.food_app.ui.fragments.drawer.InfoPageWebFragment
import com.sydemex.food_app.ui.fragments.drawer.InviteFragment
import com.sydemex.food_app.ui.fragments.drawer.MyCardFragment
import com.sydemex.food_app.ui.fragments.drawer.MyCouponsFragment
import com.sydemex.food_app.ui.fragments.drawer.NewsFragment
import com.sydemex.food_app.ui.fragments.drawer.NewsFragment_
import com.sydemex.food_app.ui.fragments.drawer.ProfileFragment
import com.sydemex.food_app.ui.fragments.drawer.PromoCodesFragment
import com.sydemex.food_app.ui.fragments.drawer.ScopeFragment
import com.sydemex.food_app.ui.views.SectionTitleView
import com.sydemex.food_app.ui.views.SectionTitleView_
import com.sydemex.food_app.utils.CirclePagerIndicatorDecoration
import com.sydemex.food_app.utils.TimeMeneger
import com.sydemex.food_app.utils.bindCompanyParams
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.dipUtil
import com.sydemex.food_app.utils.failConnected
import com.sydemex.food_app.utils.getId
import com.sydemex.food_app.utils.getQuantity
import com.sydemex.food_app.utils.getScreen
import com.sydemex.food_app.utils.hideKeyboard
import com.sydemex.food_app.utils.image.ColorCircleDrawable
import com.sydemex.food_app.utils.image.GlideImageLoader
import com.sydemex.food_app.utils.image.ImageLoader
import com.sydemex.food_app.utils.luminanceCompat
import com.sydemex.food_app.utils.setColor
import com.sydemex.food_app.view.SocialView
import com.viewpagerindicator.CirclePageIndicator
import java.io.IOException
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_main.*
import okhttp3.OkHttpClient
import okhttp3.Request
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Background
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.UiThread
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable
import org.json.JSONException
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers

@EActivity(R.layout.activity_main)
open class MainActivity : BaseActivity(), MainView, CardMobiView, AppBarLayout.OnOffsetChangedListener {

    /**
     * Drawer menu ids for the fixed screens are negative constants; showFragment and
     * showKardMobiFragmentWithBackBtn switch on them, and any id not listed falls through to the
     * info-page path. CURRENT_MENU_NONE, FRAG_CATALOG and INFO_NONE all hold -1, so a check
     * against one also matches the others.
     */
    companion object {
        /**
         * Request code matched in onRequestPermissionsResult; it is public so the code that asks
         * for the permission can pass the same value.
         */
        const val READ_PHONE_STATE_PERMISSION = 100
        private val CURRENT_MENU_NONE = -1
        private val FRAG_REGISTRATION = -4
        private val FRAG_CATALOG = -1
        private val FRAG_FAVS = -6
        private val FRAG_NEWS = -3
        private val FRAG_CART = -7
        private val FRAG_HISTORY = -5
        private val FRAG_MY_INVITE = -16
        private val FRAG_PROMOCODES = -10
        private val FRAG_KARD_MOBI = -15
        private val FRAG_MY_GIFTS = -13
        private val FRAG_WEB_COUPONS = -11
        private val FRAG_SCOPE = -9
        /**
         * Key handed to CatalogItemsFragment.newInstance when the favourites screen is opened.
         */
        private val ID_FAVS = "anDroiD_favs"
        private val INFO_NONE = -1

        /**
         * Context overload: passes tabsColor when paint is true and Color.WHITE otherwise to
         * TabsColor(context).setTint.
         */
        fun paintCounter(context: Context, paint: Boolean) {
            if (paint) TabsColor(context).setTint(tabsColor)
            else TabsColor(context).setTint(Color.WHITE)
        }

        /**
         * Recolors the cart counter badge in the drawer from the colors in Preferences: when
         * activated the text takes the nav bar color over a toolbar-element background, otherwise
         * the two swap, so the badge inverts while the cart screen is selected.
         */
        fun paintCounter(mainActivity: MainActivity, activated: Boolean) {
            val view = mainActivity.findViewById<NavigationView>(R.id.navigationView)
            val menu = view.menu
            val item = menu.findItem(FRAG_CART)
            // findItem gives null when the shop's menu has no cart entry, and then nothing is
            // painted.
            if (item != null) {
                val actionView = item.actionView
                // The action view is the counter layout attached by setupCounter, so this must run
                // after setupCounter has handled the cart item.
                val mTextView = actionView.findViewById<View>(R.id.counter) as TextView
                val mColors: Colors<Int, Int, Int> = Preferences.getColors(mainActivity)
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

    /**
     * Instagram-block images filled by fillInsta on a background thread. While null, initializeUi
     * shows numbered placeholders and starts the fetch; once set, the rebuild reuses them instead
     * of fetching again.
     */
    var mInstaModels: List<NewsItem>? = null

    @InjectPresenter
    lateinit var presenter: MainPresenter

    @InjectPresenter
    lateinit var cardPresenter: CardPresenter

    /**
     * Created in ready(); every loadImage call below needs it to be set first.
     */
    private lateinit var imageLoader: ImageLoader
    /**
     * Fragment last placed into fragmentContainer by showFragment, showCreatedHistory or
     * showKardMobiFragmentWithBackBtn; applyColors pushes new colors into it when it is a
     * ScopeFragment.
     */
    private var currentFragment: Fragment? = null
    /**
     * Index of the slider page on screen, shared by onPageSelected (user swipes) and runSlider
     * (automatic advance) so the timer continues from wherever the user left off.
     */
    private var currentpage = 0
    /**
     * Set after the first work-time check in shopFieldToCatalogItemObject so later rebuilds don't
     * run it again.
     */
    private var isShowDialog = false
    /**
     * True while a screen opened with a back button has locked the drawer closed; the toolbar home
     * button then returns to the main screen instead of opening the drawer, and showMainScreen
     * unlocks the drawer.
     */
    private var isShowInfoPage = false
    /**
     * Gate for the card flip: the listeners set it false when an animator starts and true when one
     * ends, and taps on the card are ignored while it is false.
     */
    private var isRunAnim = true
    /**
     * Assigned when a home block is rendered as a ViewPager slider; runSlider reads it, so
     * runSlider is started only after this is set.
     */
    private lateinit var pagerView: ViewPager
    /**
     * Which face of the loyalty card is showing; each accepted tap flips it and picks the opposite
     * animator pair.
     */
    private var mIsBackVisible = false
    /**
     * True while the home layout (mainCoordinatorLayout) is shown rather than a fragment;
     * onBackPressed and the app-bar color replays check it.
     */
    private var mIsMainFragment = false
    /**
     * Catalog categories from the last shop-info response; used by catalog blocks, slider links
     * and catalog deep links.
     */
    var mShopItems: List<Category>? = null
    private var mGalleryModels: List<NewsItem>? = null
    /**
     * Set in onShopInfoReceived; reading it earlier throws UninitializedPropertyAccessException,
     * so initializeUi, showFragment, showMainScreen and the deep-link handler must not run before
     * shop info arrives.
     */
    private lateinit var mShopInfo: ShopInfo
    /**
     * Last vertical offset reported by the app bar; -1 marks that none has been recorded, and
     * onResume and applyColors replay an offset only when it differs from -1.
     */
    private var mAppBarOffset = -1
    /**
     * Found after the app-bar stub is inflated in initializeUi; null before that, which the
     * lifecycle methods check.
     */
    private var mAppBarLayout: AppBarLayout? = null
    /**
     * Action bar height in pixels, resolved in setupToolbar; it is the collapsed height used by
     * onOffsetChanged and onResume and stays 0 until setupToolbar runs.
     */
    private var mActionbarHeight: Int = 0

    /**
     * Colors stored by applyColors: mTabbarColor and mNavBarColor are the two ends of the blend in
     * onOffsetChanged, mButtonColor backs the loyalty and login panels.
     */
    private var mTabbarColor: Int = 0
    private var mNavBarColor: Int = 0
    private var mButtonColor: Int = 0
    /**
     * One evaluator reused for every scroll callback; evaluate interpolates each ARGB channel by
     * the given fraction.
     */
    private val mArgbEvaluator = ArgbEvaluator()

    /**
     * The login prompt and the loyalty panel occupy index 0 of sectionsLayout; addLoyaltyView
     * keeps at most one of them attached depending on authorization.
     */
    var loginView: View? = null
    var loyaltyView: View? = null
    @JvmField
    internal var currentMenuId = CURRENT_MENU_NONE


    override fun failNewInit() {
        // When the newer init path fails, fall back to presenter.oldInit.
        presenter.oldInit(this)
    }

    override fun faillGetStamp() {
        // A retry of newInit is offered through failConnected only when no stamp is stored; with a
        // stamp already present the failure is left as is.
        if (Stamp.getStamp(this) == null) {
            failConnected({ presenter.newInit(this) }, this@MainActivity)
        }
    }

    override fun failGetShopInfo() {
        // failConnected receives a lambda that repeats getShopInfo, so a retry takes the same sid
        // lookup as the first request.
        failConnected({ getShopInfo() }, this)

    }

    override fun failGetGellary() {

    }

    override fun fail() {
        // A retry for a failed card-data request goes through getItemsObject, which reapplies its
        // guards before calling the presenter.
        failConnected({ getItemsObject() }, this)

    }

    /**
     * Requests card data only when it has not been refreshed yet and both phone number and pin are
     * non-empty; with an empty pin, for example, nothing is sent. onMobiInfoReceived sets the
     * refresh flag on success, which stops repeat requests.
     */
    private fun getItemsObject() {
        if (!CatalogItemsObject.isRefresh && (CatalogItemsObject.phoneNumber != "") && (CatalogItemsObject.pin != "")){
            cardPresenter.getItemsObject(CatalogItemsObject.bToken, CatalogItemsObject.phoneNumber, CatalogItemsObject.pin)
        }
    }

    /**
     * Called by the app bar on every scroll step and replayed by onResume, applyColors and
     * setupToolbar. It maps the offset to a fraction, blends two colors with it in opposite
     * directions and repaints the toolbar icons; the logo in the bar shows only near the collapsed
     * state.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        Log.d(MainActivity::class.java.simpleName, "onOffsetChanged: $verticalOffset")

        mAppBarOffset = verticalOffset

        // verticalOffset is 0 when fully expanded and negative while collapsing. With a 600 px bar
        // and a 168 px action bar the range is 432: offset 0 gives 1.0, -216 gives 0.5, -432 gives
        // 0.0. When the bar height equals mActionbarHeight the divisor is zero.
        val scaledOffset = 1.0 + (1.0 / (appBarLayout!!.height - mActionbarHeight)) * verticalOffset
        Log.d(MainActivity::class.java.simpleName, "scaledOffset: $scaledOffset")

        // At fraction 1.0 (expanded) navbarColor equals mNavBarColor and tabbarColor equals
        // mTabbarColor; at 0.0 (collapsed) the two swap, so icon circles and stripes exchange
        // colors as the bar collapses.
        val navbarColor = mArgbEvaluator.evaluate(scaledOffset.toFloat(), mTabbarColor, mNavBarColor) as Int
        val tabbarColor = mArgbEvaluator.evaluate(scaledOffset.toFloat(), mNavBarColor, mTabbarColor) as Int

        // Exactly 0.1 matches the first branch, so the logo is visible from 0.1 down; in the
        // 600/432 example that means offsets of about -389 and below.
        if (scaledOffset <= 0.1) {
            main_appbar_logo.visibility = View.VISIBLE
        } else if (scaledOffset >= 0.1) {
            main_appbar_logo.visibility = View.INVISIBLE
        }
        // Each icon takes the blended navbarColor for its circle layer and tabbarColor for its
        // stripes layer.
        setupInfoIcon(this, navbarColor, tabbarColor)
        setupCancelIcon(this, navbarColor, tabbarColor)
        setupSearchIcon(this, navbarColor, tabbarColor)
        setupMenuIcon(this, navbarColor, tabbarColor)

    }

    /**
     * Recolors the two layers of the menu LayerDrawable (layer 0 circle, layer 1 stripes) and sets
     * it on menuImageView when that view exists in the current layout.
     */
    private fun setupMenuIcon(context: Context, @ColorInt circleColor: Int,
                                  @ColorInt stripesColor: Int) {

        // The themed getDrawable overload exists from Lollipop on; older versions use the
        // one-argument form.
        val icon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getResources().getDrawable(R.drawable.menu, context.getTheme()) as LayerDrawable
        } else {

                getResources().getDrawable(R.drawable.menu) as LayerDrawable
        }

        var item = icon.getDrawable(0)
        changeColor(item, circleColor)

        item = icon.getDrawable(1)
        changeColor(item, stripesColor)
        if (findViewById<View>(R.id.menuImageView) != null) {
            (findViewById<View>(R.id.menuImageView) as ImageView).setImageDrawable(icon)
        }
    }

    override fun onResume() {
        // Re-registers the offset listener removed in onPause and replays the last offset so the
        // icon colors match the bar's position after returning.
        super.onResume()

        FirebaseMessaging.getInstance()

        // Registration happens only when the bar exists and its height differs from the action bar
        // height, i.e. the bar has a collapsible part; equal heights are the case in which
        // onOffsetChanged's divisor would be zero.
        if ((mAppBarLayout == null || mAppBarLayout!!.height != mActionbarHeight) && mAppBarLayout != null) {
            (mAppBarLayout!!).addOnOffsetChangedListener(this)
        }

        // Replayed through post so it runs after pending layout, when the bar height read inside
        // onOffsetChanged is current; done only on the home layout and once an offset has been
        // recorded.
        if (mAppBarLayout != null && mAppBarOffset != -1 && mIsMainFragment && (mAppBarLayout == null || mAppBarLayout!!.height != mActionbarHeight) && mAppBarLayout != null) {

            mAppBarLayout!!.post { onOffsetChanged(mAppBarLayout, mAppBarOffset) }
        }

        // A bar no taller than the action bar never reports collapse, so the logo is shown
        // directly.
        if (mAppBarLayout != null && mAppBarLayout!!.height == mActionbarHeight) {
            main_appbar_logo.visibility = View.VISIBLE
        }
    }

    /**
     * A new intent reaching the running activity is handled as a possible deep link; an "order_id"
     * extra also opens the history screen for that order.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)

        val orderId = intent.getStringExtra("order_id")
        if (orderId != null) showCreatedHistory(orderId)
    }

    override fun onPause() {
        // Pairs with onResume so the scroll listener is not attached while the activity is paused.
        super.onPause()
        if (mAppBarLayout != null) {
            (mAppBarLayout as AppBarLayout).removeOnOffsetChangedListener(this)
        }
    }

    /**
     * From any fragment screen, back returns to the home layout. On the home layout, builds with a
     * SCOPE_ID go to the scope screen and others ask whether to quit.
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

    /**
     * Yes calls finishAffinity, which finishes this activity and those below it in the task with
     * the same affinity; No only dismisses the dialog.
     */
    private fun openQuitDialog() {
        val quitDialog = AlertDialog.Builder(this)
        quitDialog.setTitle(resources.getString(R.string.confirm_exit))
        quitDialog.setPositiveButton(resources.getString(R.string.yes)) { dialog, which -> finishAffinity() }

        quitDialog.setNegativeButton(resources.getString(R.string.no)) { dialog, which -> dialog.dismiss() }

        quitDialog.show()
    }


    /**
     * Runs once the generated subclass has bound the views. It creates the image loader, starts
     * the first init when no stamp is stored, fixes the sid when the build has no SCOPE_ID, tags
     * crash reports and requests shop info; the rest of the screen is built when
     * onShopInfoReceived arrives.
     */
    @AfterViews
    fun ready() {

        imageLoader = GlideImageLoader()

        // No stored stamp means init has not completed before; oldInit starts here, and
        // failNewInit and the permission result lead to it as well.
        if (Stamp.getStamp(this) == null) {
            presenter.oldInit(this)
        }

        var sid = Preferences.getSid(this)

        // Without a scope id a fixed shop sid is used
        if (BuildConfig.SCOPE_ID == null) {
            sid = "YOUR_SHOP_SID"
            Preferences.saveSid(this,sid)
        }

        // The sid goes into crash reports under the key from R.string.sid.
        Crashlytics.setString(resources.getString(R.string.sid), sid)
        getShopInfo()
        // EventBus throws when an object registers twice, so the isRegistered check keeps a second
        // call harmless; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    /**
     * Nothing is requested when no sid is saved; with SCOPE_ID null, ready() has saved one before
     * this runs.
     */
    private fun getShopInfo() {
        val sid = Preferences.getSid(this)
        if (sid != null) {
            presenter.getShopInfo(sid, 0L)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in ready() so EventBus stops delivering CartEvent to a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Installs the toolbar, measures the action bar height used by the scroll math, and picks
     * between a flat header and a collapsing one. Needs mShopInfo; called from initializeUi and
     * again when a deep link is present.
     */
    fun setupToolbar() {
        setSupportActionBar(toolbar)
        val tv = TypedValue()
        // actionBarSize is a dimension attribute; getDimension converts it to pixels for this
        // display, e.g. 56dp at density 3 gives 168.
        theme.resolveAttribute(R.attr.actionBarSize, tv, true)
        mActionbarHeight = tv.getDimension(resources.displayMetrics).toInt()

        // The flat header is used when homeHeadType is "empty" on the info or on its params, or
        // when both the background image and home logo are empty strings. A null background or
        // logo does not equal "", so null values keep the collapsing header.
        if (mShopInfo.homeHeadType == "empty" || mShopInfo.params?.homeHeadType == "empty" || (mShopInfo.params?.bgImage == "" && mShopInfo.params?.logotypes?.home == "")) {
            topBackgroundImage.visibility = View.GONE
            main_imageview_logo.visibility = View.GONE
            card_loyalty.visibility = View.GONE
            // Passing mActionbarHeight as a positive offset gives a fraction above 0.1 whenever
            // the bar is taller than the action bar, which hides the logo while painting the
            // icons; the logo is made visible again below, so that line must stay after this call.
            onOffsetChanged(appBarLayout, mActionbarHeight)
            var color: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                color = Preferences.getColors(this).navbarColor
                this.getWindow().setStatusBarColor(color)
            }

            color = Preferences.getColors(this).navbarColor
            toolbar.setBackgroundColor(color)
            // Must follow the onOffsetChanged call above, which sets the logo invisible.
            main_appbar_logo.visibility = View.VISIBLE
        } else {
            // Only the collapsing header listens to scrolling; the flat header keeps the colors
            // set above.
            appBarLayout.addOnOffsetChangedListener(this)

        }

        // The toolbar logo comes from the navbar logotype in both header modes.
        imageLoader.loadImage(this, mShopInfo.params?.logotypes?.navbar, main_appbar_logo)
    }

    /**
     * Builds the loyalty-card flip for authorized users: two animator pairs rotate the front
     * (cardLayout) and back (backCardLayout) faces out and in, and a tap on cardLayout runs one
     * pair or the other depending on mIsBackVisible. Calling it again replaces the card's click
     * listener with one bound to fresh animators.
     */
    private fun setupAnimation() {

        if (CatalogItemsObject.isAutorisathion()) {


            val halfOutAnimator = AnimatorInflater.loadAnimator(this, R.animator.out_animation)
            val halfInAnnimator =  AnimatorInflater.loadAnimator(this, R.animator.in_animation)

            // One listener is shared by all four animators, so whichever animator starts or ends
            // last decides isRunAnim.
            val animatorListener = object : Animator.AnimatorListener {

                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {

                    // after the animation is over
                    isRunAnim = true
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {

                    // before the animation is run
                    isRunAnim = false
                }
            }

            halfOutAnimator.addListener(animatorListener)
            halfInAnnimator.addListener(animatorListener)

            // for front and back animation types
            halfOutAnimator.setTarget(findViewById<FrameLayout>(R.id.cardLayout))
            halfInAnnimator.setTarget(findViewById<FrameLayout>(R.id.backCardLayout))

            // initialization vertical animation
            val backChangeOutAnimator = AnimatorInflater.loadAnimator(this, R.animator.back_out_animator)
            val backChangeInAnimator = AnimatorInflater.loadAnimator(this, R.animator.back_in_animator)

            backChangeInAnimator.addListener(animatorListener)
            backChangeOutAnimator.addListener(animatorListener)

            // for front and back animation types
            backChangeOutAnimator.setTarget(findViewById<FrameLayout>(R.id.backCardLayout))
            backChangeInAnimator.setTarget(findViewById<FrameLayout>(R.id.cardLayout))

            // A large camera distance reduces perspective distortion while the faces rotate;
            // scaling by density keeps the look the same across screens. At density 3 this is
            // 24000.
            val scale = resources.displayMetrics.density * 8000

            findViewById<FrameLayout>(R.id.cardLayout).cameraDistance = scale
            findViewById<FrameLayout>(R.id.backCardLayout).cameraDistance = scale

            // This replaces any registration click listener set on the card by initializeUi or
            // showMainScreen.
            findViewById<FrameLayout>(R.id.cardLayout).setOnClickListener {

                // Taps during a running flip are dropped; both animators of a pair start together,
                // one turning a face away while the other brings the opposite face in.
                if (isRunAnim) {
                    // back view  visible or not
                    if (!mIsBackVisible) {

                        // set animation for vertical rotation
                        halfOutAnimator.start()
                        halfInAnnimator.start()
                        mIsBackVisible = true
                    }
                    else {

                        // set animation for vertical rotation
                        backChangeOutAnimator.start()
                        backChangeInAnimator.start()
                        mIsBackVisible = false
                    }
                }

            }

        }

    }


    //region Mobeye
    override fun onStampReceived(stamp : String) {

        // The stamp from the presenter is passed to Stamp.encrypt; Stamp.getStamp is what ready(),
        // faillGetStamp and the permission result check afterwards.
        Stamp.encrypt(stamp, this)
    }
    //endregion

    private fun setupInfoIcon(context: Context, @ColorInt circleColor: Int, @ColorInt stripesColor: Int) {

        // With a remote info icon configured, ic_info goes behind it as a background with its
        // circle layer tinted, and stripesColor is applied as a color filter on the loaded image.
        // Without one, ic_info_hard becomes the image with both layers tinted. params!! throws
        // when params is null.
        if (mShopInfo.params!!.navbarButtons.icon != "") {

            val info : LayerDrawable
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                info = resources.getDrawable(R.drawable.ic_info, context.getTheme()) as LayerDrawable
            else
                info = resources.getDrawable(R.drawable.ic_info) as LayerDrawable

            val d1 = info.getDrawable(0)
            changeColor(d1, circleColor)

            main_imageview_info.setColorFilter(stripesColor)
            main_imageview_info.setBackgroundDrawable(info)

        }
        else {

            // Fallback icon: layer 0 takes the circle color and layer 1 the stripes color, as with
            // the menu and search icons.
            val info : LayerDrawable
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                info = resources.getDrawable(R.drawable.ic_info_hard, context.getTheme()) as LayerDrawable
            else
                info = resources.getDrawable(R.drawable.ic_info_hard) as LayerDrawable

            val d1 = info.getDrawable(0)
            changeColor(d1, circleColor)

            val d2 = info.getDrawable(1)
            changeColor(d2, stripesColor)

            main_imageview_info.setImageDrawable(info)

        }

    }

    /**
     * Tints the search LayerDrawable (layer 0 circle, layer 1 stripes) and sets it on icSearch.
     */
    private fun setupSearchIcon(context: Context, @ColorInt circleColor: Int, @ColorInt stripesColor: Int) {

        val search : LayerDrawable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            search = resources.getDrawable(R.drawable.search_drawable, context.getTheme()) as LayerDrawable
        else
            search = resources.getDrawable(R.drawable.search_drawable) as LayerDrawable

        val d1 = search.getDrawable(0)
        changeColor(d1, circleColor)

        val d2 = search.getDrawable(1)
        changeColor(d2, stripesColor)

        icSearch.setImageDrawable(search)

    }

    /**
     * Tints the layers of ic_cancel the same way as the search icon: layer 0 with the circle
     * color, layer 1 with the stripes color.
     */
    private fun setupCancelIcon(context: Context, @ColorInt circleColor: Int, @ColorInt stripesColor: Int) {

        val search : LayerDrawable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            search = resources.getDrawable(R.drawable.ic_cancel, context.getTheme()) as LayerDrawable
        else
            search = resources.getDrawable(R.drawable.ic_cancel) as LayerDrawable

        val d1 = search.getDrawable(0)
        changeColor(d1, circleColor)

        val d2 = search.getDrawable(1)
        changeColor(d2, stripesColor)

    }

    /**
     * Stores the shop's button, nav bar and toolbar-element colors, tints the collapsing toolbar
     * scrim and status bar, replays the bar offset so the icons pick up the new colors, and styles
     * the drawer items and header text. The offset argument is not read.
     */
    @SuppressLint("NewApi")
    fun applyColors(colors : Colors<Int, Int, Int>, offset: Double) {



        // These fields must be set before onOffsetChanged, setUpLoyalty or logInView read them.
        mButtonColor = colors.buttonColor
        mNavBarColor = colors.navbarColor
        mTabbarColor = colors.toolbarElColor

        val navigationViewIconsList = ColorStateList.valueOf(Color.WHITE)
        val listToSetupColorItems = ArrayList<View?>()

        collapsingToolbarLayout.setContentScrimColor(mNavBarColor)

        // A dark nav bar color (luminance below Constants.MIN_LUMINANCE) is reused for the status
        // bar; a lighter one gets black instead.
        val lum = luminanceCompat(mNavBarColor)

        var scrimStatusBarColor : Int

        if (lum < Constants.MIN_LUMINANCE)
            scrimStatusBarColor = mNavBarColor
        else
            scrimStatusBarColor = Color.BLACK

        collapsingToolbarLayout.setStatusBarScrimColor(scrimStatusBarColor)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.statusBarColor = scrimStatusBarColor

        // Same guard as in onResume: replay only on the home layout after an offset was recorded.
        if (mAppBarLayout != null && mAppBarOffset != -1 && mIsMainFragment) {
            onOffsetChanged(mAppBarLayout, mAppBarOffset)
        }

        // Drawer icons and labels are white in every state; selection shows through the item
        // background instead.
        navigationView.itemIconTintList = navigationViewIconsList
        navigationView.setItemTextColor(navigationViewIconsList)

        // StateListDrawable uses the first state that matches, so checked items get a flat
        // button-color background and all others the unchecked drawable.
        val colorStates = StateListDrawable()
        colorStates.addState(intArrayOf(android.R.attr.state_checked), ColorDrawable(mButtonColor))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            colorStates.addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.item_drawer_bg_unchecked, theme))
        else
            colorStates.addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.item_drawer_bg_unchecked))

        navigationView.setItemBackground(colorStates)


        // The drawer header holds the company name; with a SCOPE_ID the scope-name view is styled,
        // otherwise the plain company-name view.
        var headerView = navigationView.getHeaderView(0)

        if (BuildConfig.SCOPE_ID != null) {

            listToSetupColorItems.add(headerView.findViewById(R.id.companyNameScope))

            // getCompoundDrawablesRelative (API 17 and later) returns start, top, end and bottom
            // drawables; index 2 is the end drawable, tinted white here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                val cardAccountBalance = headerView.findViewById<TextView>(R.id.companyNameScope)
                val dr = cardAccountBalance.getCompoundDrawablesRelative().get(2)
                changeColor(dr, Color.WHITE)
            }
        }

        else listToSetupColorItems.add(headerView.findViewById(com.ruchnayalepka.lepkaapp.R.id.companyName))

        // Each view collected above gets white text through setColor.
        setColor(listToSetupColorItems, Color.WHITE)

        // Copied to a local so the smart cast to ScopeFragment holds for both calls.
        val fragment = currentFragment
        if (fragment is ScopeFragment) {
            fragment.colors = colors
            fragment.applyColors()
        }
    }

    /**
     * Rebuilds the drawer menu from the shop's active menu blocks, loads the drawer background and
     * logo, binds the header, wires item selection, applies the background fade and creates the
     * cart counter. Clearing first keeps repeated initializeUi calls from duplicating items.
     */
    private fun initSideMenu(shopInfo: ShopInfo) {
        navigationView.menu.clear()

        for (model in getMenuItemsList(shopInfo)) {
            val pictureRes = model.pictureResId()
            // Entries without an icon resource are left out of the drawer.
            if (pictureRes == null) {
                continue
            }

            // Without a server title the entry uses its default string resource; with one, info
            // pages take their page id as the menu id while other screens use the screen number.
            if (model.title == null) {
                navigationView.menu.add(0, model.screen, model.order?.toInt() ?: 0, model.defaultTextResId())
                        .setIcon(pictureRes)
                        .setEnabled(true).isCheckable = true
            } else {
                navigationView.menu.add(0, if (model.screen == Constants.Screen.INFO) model.id.toInt() else model.screen, model.order?.toInt() ?: 0, model.title)
                        .setIcon(pictureRes)
                        .setEnabled(true).isCheckable = true
            }
        }

        imageLoader.loadImage(this@MainActivity, shopInfo.params?.bgMenuImage, navigationBackgroundImageView)
        imageLoader.loadImage(this@MainActivity, shopInfo.params?.logotypes?.menuLet, navigationView.getHeaderView(0).findViewById(R.id.drawerLogo) as ImageView)
        val header = navigationView.getHeaderView(0)
        bindCompanyParams(header, shopInfo.getCompanyParams())
        header.findViewById<View>(R.id.companyNameScope).setOnClickListener {
            drawer.closeDrawer(Gravity.START)
            if (BuildConfig.SCOPE_ID != null)
                showScopeActivity()
        }
        // Item id 0 is the home entry. For other ids showFragment opens the screen and returns
        // true; when it returns false it has stored the id in currentMenuId, so that item is
        // checked by hand and the info page opens. Returning false tells NavigationView not to
        // select the item itself.
        navigationView.setNavigationItemSelectedListener { item ->
            drawer.closeDrawer(Gravity.START)
            if (item.itemId == 0) {
                showMainScreen()
                true
            } else {
                if (!showFragment(item.itemId, item.title.toString())) {
                    navigationView.menu.findItem(currentMenuId)?.isChecked = true
                    showInfoScreen(item.itemId, false)
                    return@setNavigationItemSelectedListener false
                } else {
                    return@setNavigationItemSelectedListener true
                }
            }
        }
        // The fade applies only when fade_back_menu is 1; the percent maps to alpha, e.g. 40 gives
        // 0.4.
        if ((shopInfo.params?.fadeBack?.fade_back_menu ?: 0) == 1) {
            val percent = shopInfo.params?.fadeBack?.fade_back_menu_percent ?: 0
            navigationFadeImageView.alpha = percent / 100f
        }

        // The counter starts from the quantity in the saved cart; later updates arrive through
        // onCartEvent.
        val cart = getQuantity(Preferences.getCart(this))
        setupCounter(cart)
    }



    /**
     * Opens ScopeActivity_ with the saved scope JSON and a "splash" flag set to true.
     */
    private fun showScopeActivity() {
        var items = Preferences.getScopeJson(this)

        var intent = Intent(this, ScopeActivity_ ::class.java)
        intent.putExtra("jsonScopeItemsContainer", items)
        intent.putExtra("splash", true)
        startActivity(intent)
    }

    /**
     * Inflates the counter layout, gives it a white circle and a width of 100 pixels, and attaches
     * it as the cart item's action view, shown always. When the menu has no cart entry nothing is
     * attached.
     */
    private fun setupCounter(cart: Int) {
        val menuItem = navigationView.menu.findItem(FRAG_CART)
        val counterView = View.inflate(this, R.layout.view_counter, null)
        val counter = counterView.findViewById(R.id.counter) as TextView
        counter.background = ColorCircleDrawable(Color.WHITE)
        counter.width = 100
        if (menuItem != null) {
            MenuItemCompat.setActionView(menuItem, counterView)
            MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS)
            // Starts in the inactive colors; showFragment repaints when the cart is opened.
            paintCounter(this@MainActivity, false)
            setCartItemsQuantity(cart)
        }
    }

    /**
     * EventBus calls this for each posted CartEvent; with the default thread mode it runs on the
     * posting thread.
     */
    @Subscribe
    fun onCartEvent(event: CartEvent) {
        setCartItemsQuantity(event.quantity)
    }

    private fun setCartItemsQuantity(quantity: Int) {
        if (navigationView.menu.findItem(FRAG_CART) != null) {
            val menuItem = navigationView.menu.findItem(FRAG_CART)
            val counter = menuItem?.actionView?.findViewById(R.id.counter) as TextView
            // 5 shows "5", 150 shows "99+", 0 hides the counter. Any value outside 1..99, negative
            // ones included, shows "99+".
            if (quantity < 0 || quantity > 0) {
                if (1 <= quantity && 99 >= quantity) {
                    counter?.visibility = View.VISIBLE
                    counter?.text = quantity.toString()
                } else {
                    counter?.visibility = View.VISIBLE
                    counter?.text = "99+"
                }
            } else {
                counter?.visibility = View.GONE
            }

            // Counts above 9 get 6dp padding instead of 8dp so the longer text fits the circle.
            var height = dipUtil(this, 8)
            if (quantity > 9)
                height = dipUtil(this, 6)
            counter?.setPadding(height, height, height, height)
        }
    }

    /**
     * Opens the history screen for the given order, checks the history menu item and hides the
     * home layout; clearing mIsMainFragment makes back return to the home layout.
     */
    fun showCreatedHistory(orderId: String) {
        currentFragment = HistoryFragment.newInstance(orderId)

        navigationView.menu.findItem(FRAG_HISTORY)?.isChecked = true
        fragmentContainer.visibility = View.VISIBLE
        mainCoordinatorLayout.visibility = View.GONE
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, currentFragment)
                .commit()
        mIsMainFragment = false
    }

    /**
     * Maps a drawer id to its fragment and shows it in fragmentContainer. Screens that need
     * authorization open registration instead while the user is not authorized. Returns false only
     * for ids not listed, after storing the id in currentMenuId; otherwise true, including when
     * registration was opened.
     */
    fun showFragment(itemId: Int, title: String?): Boolean {
        var showProfileActivity = false

        // The navbar logo URL is copied into CatalogItemsObject before any screen is built; the !!
        // throws when the shop has no navbar logo.
        CatalogItemsObject.setLoguURL(mShopInfo?.params?.logotypes?.navbar!!)
        when (itemId) {
            FRAG_REGISTRATION -> {
                if (!CatalogItemsObject.isAutorisathion()) {
                    showProfileActivity = true
                } else {
                    currentFragment = ProfileFragment.newInstance(false)
                }
            }
            FRAG_CATALOG -> {
                // The catalog and news factories may return null, in which case the generated
                // default fragment is used.
                currentFragment = CatalogFragment.getInstance(title) ?: CatalogFragment_()
            }
            FRAG_FAVS -> {
                currentFragment = CatalogItemsFragment.newInstance(ID_FAVS)
            }
            FRAG_CART -> {
                currentFragment = CartFragment_()
            }
            FRAG_HISTORY -> {
                currentFragment = HistoryFragment_()
            }
            FRAG_NEWS -> {
                currentFragment = NewsFragment.newInstance(title) ?: NewsFragment_()
            }
            FRAG_KARD_MOBI -> {
                if (!CatalogItemsObject.isAutorisathion()) {
                    showProfileActivity = true
                } else {
                    currentFragment = MyCardFragment.newInstance(false)
                }
            }
            FRAG_PROMOCODES -> {
                if (!CatalogItemsObject.isAutorisathion()) {
                    showProfileActivity = true
                } else {
                    currentFragment = PromoCodesFragment.newInstance(false)
                }
            }
            FRAG_MY_INVITE -> {
                if (!CatalogItemsObject.isAutorisathion()) {
                    showProfileActivity = true
                } else {
                    currentFragment = InviteFragment.newInstance(false)
                }
            }
            FRAG_WEB_COUPONS -> {
                currentFragment = MyCouponsFragment.newInstance()
            }
            FRAG_MY_GIFTS -> {
                if (!CatalogItemsObject.isAutorisathion()) {
                    showProfileActivity = true
                } else {
                    currentFragment = GiftsFragment.newInstance()
                }
            }
            FRAG_SCOPE -> {
                var json = Preferences.getScopeJson(this)
                // The saved scope JSON must exist; the !! throws otherwise.
                currentFragment = ScopeFragment.newInstance(json!!)
            }
            else -> {
                // Unknown ids are info pages; the caller checks this id and opens the info screen.
                currentMenuId = itemId
                return false
            }
        }
        // When registration is not needed, the menu item is checked, the cart badge colors follow
        // whether the cart is the chosen screen, the fragment replaces the container contents and
        // the home layout is hidden.
        if (!showProfileActivity) {
            navigationView.menu.findItem(itemId)?.isChecked = true
            paintCounter(this@MainActivity, itemId == FRAG_CART)
            fragmentContainer.visibility = View.VISIBLE
            mainCoordinatorLayout.visibility = View.GONE
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, currentFragment)
                    .commit()
            mIsMainFragment = false
        } else {
            getProfileInfo()
        }
        return true
    }

    /**
     * Same mapping as showFragment for the profile, card, promo-code and invite screens, but each
     * fragment is created with its back-button flag set, and the drawer is locked closed so the
     * toolbar home button leads back to the main screen through isShowInfoPage.
     */
    internal fun showKardMobiFragmentWithBackBtn(itemId: Int) {
        var showProfileActivity = false

        when (itemId) {
            FRAG_REGISTRATION -> {
                if (!CatalogItemsObject.isAutorisathion()) {
                    showProfileActivity = true
                } else {
                    currentFragment = ProfileFragment.newInstance(true)
                }
            }
            FRAG_KARD_MOBI -> {
                if (!CatalogItemsObject.isAutorisathion()) {
                    showProfileActivity = true
                } else {
                    currentFragment = MyCardFragment.newInstance(true)
                }
            }
            FRAG_PROMOCODES -> {
                if (!CatalogItemsObject.isAutorisathion()) {
                    showProfileActivity = true
                } else {
                    currentFragment = PromoCodesFragment.newInstance(true)
                }
            }
            FRAG_MY_INVITE -> {
                if (!CatalogItemsObject.isAutorisathion()) {
                    showProfileActivity = true
                } else {
                    currentFragment = InviteFragment.newInstance(true)
                }
            }
        }
        if (!showProfileActivity) {
            navigationView.menu.findItem(itemId)?.isChecked = true
            paintCounter(this@MainActivity, itemId == FRAG_CART)
            fragmentContainer.visibility = View.VISIBLE
            mainCoordinatorLayout.visibility = View.GONE
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, currentFragment)
                    .commit()
            mIsMainFragment = false
            // Stays locked until showMainScreen or the home button in onOptionsItemSelected
            // unlocks it.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            isShowInfoPage = true
        } else {
            getProfileInfo()
        }
    }

    /**
     * Authorization-gated screens send unauthorized users to RegistrationActivity_ through here.
     */
    private fun getProfileInfo() {
        startActivity(Intent(this, RegistrationActivity_::class.java))
    }

    /**
     * Switches back to the home layout and refreshes the loyalty card: the bonus count for
     * authorized users with the card shown, the front image and a registration tap for others. It
     * also re-adds the loyalty or login panel and releases a drawer lock left by a back-button
     * screen.
     */
    fun showMainScreen() {
        mIsMainFragment = true

        if (CatalogItemsObject.isAutorisathion) {
            val loyaltyBlock = mShopInfo.params?.loyalty
            if (loyaltyBlock != null) {
                if (loyaltyBlock.card_show) {
                    text_view_bonuses.text = CatalogItemsObject.bonuses.toInt().toString()
                }
            }
        }

        if (!CatalogItemsObject.isAutorisathion) {
            imageLoader.loadImage(this, mShopInfo.params?.cardFront, back_front_card_layout)
            text_view_bonuses.visibility = View.GONE
            text_view_bonuses_text.visibility = View.GONE
            back_carad_view.visibility = View.INVISIBLE
            cardLayout.setOnClickListener {
                startActivity(Intent(this, RegistrationActivity_::class.java))
            }
        }
        // Id 0 is the home entry that getMenuItemsList puts first.
        navigationView.menu.findItem(0)?.isChecked = true
        mainCoordinatorLayout.visibility = View.VISIBLE
        fragmentContainer.visibility = View.GONE
        addLoyaltyView()
        // Unlocks only when a back-button screen locked the drawer.
        if (isShowInfoPage) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            isShowInfoPage = false
        }
    }

    /**
     * Shows the info page with the given id inside InfoPageParentFragment; with a back button the
     * drawer is locked closed and isShowInfoPage makes the home button return to the main screen.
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

    /**
     * The home button either leaves a back-button screen or opens the drawer; other menu items are
     * not handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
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

    /**
     * Builds the drawer model list: the home entry first, then active menu blocks mapped to
     * screens. Throws when params, menuBlock, an entry's active flag or the screen for its type is
     * null.
     */
    private fun getMenuItemsList(shopInfo: ShopInfo): List<DrawerItemModel> {
        val items = mutableListOf<DrawerItemModel>()
        // Screen 0 matches the home check in the drawer listener and in showMainScreen.
        items.add(DrawerItemModel(0, 0, null, 0L))

        val activatedMenus = shopInfo.params?.menuBlock?.filter { it.active!! }
        val menuListResId = activatedMenus!!.mapNotNull {
            val screen = getScreen(it.type)!!
            // screen -11 is only listed for authorized users
            if (screen != Constants.Screen.PURCHASES || CatalogItemsObject.isAutorisathion) {
                // Page entries keep their own id, which initSideMenu uses as the menu id for info
                // screens; other types get the id that getId returns for their type.
                DrawerItemModel(screen, it.sort, it.title,
                        if (Constants.Type.PAGES == it.type) it.id!! else getId(it.type))
            } else {
                null
            }
        }
        items.addAll(menuListResId)
        return items
    }


    /**
     * First step after shop info arrives: stores the info and categories, saves the response,
     * copies loyalty settings into CatalogItemsObject, restores a saved login to request card
     * data, then builds the UI. info, sid and params.loyalty must be present or the !! throws.
     */
    override fun onShopInfoReceived(shopInfoResponse: ShopInfoResponse) {
        mShopInfo = shopInfoResponse.info!!
        mShopItems = shopInfoResponse.items
        CatalogItemsObject.SIDforCart = mShopInfo.sid!!
        Preferences.saveShop(this, shopInfoResponse)


        CatalogItemsObject.bToken = mShopInfo.params?.loyalty!!.url
        // A non-empty api value replaces the base URL for card requests; an empty one keeps the
        // existing URL.
        if (mShopInfo.params?.loyalty!!.api != "") CatalogItemsObject.baseUrlKardMobi = mShopInfo.params?.loyalty!!.api

        // Only shops with loyalty set to 1 restore the phone and pin saved in the "Authorize"
        // preferences.
        if (mShopInfo.loyalty == 1) {

            val preference = application.getSharedPreferences("Authorize", Context.MODE_PRIVATE)
            val number = preference.getString("PHONE", "")
            CatalogItemsObject.phoneNumber = number
            val pin = preference.getString("PIN", "")
            CatalogItemsObject.pin = pin
            // Both saved values must be non-empty and card data not yet refreshed; the user is
            // then marked authorized before the request, and onMobiInfoReceived fills the card
            // when it answers.
            if (!CatalogItemsObject.isRefresh && CatalogItemsObject.phoneNumber != "" && CatalogItemsObject.pin != "") {
                CatalogItemsObject.isAutorisathion=true
                cardPresenter.getItemsObject(CatalogItemsObject.bToken, CatalogItemsObject.phoneNumber, CatalogItemsObject.pin)
            }



        }


        initializeUi()
    }

    /**
     * Keeps at most the requested number of gallery photos, drops those with blank URLs and wraps
     * each as a NewsItem with its URL in both image fields, then rebuilds. With mGalleryModels now
     * set, the rebuild shows these photos instead of requesting the gallery again.
     */
    override fun onGalleryReceived(gallery: GalleryResponse, shopInfoItemCount: Int) {

        // E.g. 20 photos on the server and a requested count of 6 keep the first 6; a server total
        // of 4 keeps 4. Blank URLs can leave fewer.
        val count = Math.min(gallery.totalCount, shopInfoItemCount)

        mGalleryModels = gallery.photos
                .subList(0, count)
                .filter { it.url.isNotBlank() }
                .map { NewsItem(it.id.toString(), null, it.url, it.url, null, null, false) }

        initializeUi()
    }

    /**
     * Runs on a background thread through AndroidAnnotations because execute() below blocks on the
     * network. Fetches the media list for the configured instagram user and stores the
     * standard-resolution image URLs in mInstaModels. A count of 0 does nothing.
     */
    @Background
    @Throws(IOException::class, JSONException::class)
    open fun fillInsta(count: Int, shopInfo: ShopInfo, items: List<Category>?) {

        if (count != 0) {
            val client = OkHttpClient()

            val request = Request.Builder()
                    .url("${CatalogItemsObject.instagramUrl}${shopInfo.params?.instagram?.user_id}/media/")
                    .build()

            // Network and parse errors are not caught here; IOException and JSONException are
            // declared for them.
            val response = client.newCall(request).execute()
            val responseBodys = response.body()!!

            val rObject = JSONObject(responseBodys.string())

            val rArray = rObject.getJSONArray("items");
            // Each entry of "items" becomes a NewsItem with its id, and
            // images.standard_resolution.url in both image fields.
            mInstaModels = Array(rArray.length()) { i -> rArray.getJSONObject(i) }
                    .map {
                        NewsItem(it.getString("id"), null,
                                it.getJSONObject("images").getJSONObject("standard_resolution").getString("url"),
                                it.getJSONObject("images").getJSONObject("standard_resolution").getString("url"),
                                null, null, false)
                    }
            // initializeUi is @UiThread, so this call is posted to the main thread; that rebuild
            // finds mInstaModels set.
            initializeUi()
        }
    }

    /**
     * Builds the app bar, loyalty card, side menu and the home block sections from the shop info.
     */
    @SuppressLint("WrongConstant")
    @UiThread
    open fun initializeUi() {
        // Builds the whole home layout from mShopInfo and mShopItems. It runs after shop info and
        // again after gallery photos or instagram media arrive, and each run clears and refills
        // sectionsLayout. Needs mShopInfo with non-null params, sid and navbar logo.
        mIsMainFragment = true
        val shopInfo = mShopInfo
        val items = mShopItems

        // A ViewStub removes itself from the layout when inflated, so this block runs only on the
        // first call; a home logo picks the logo variant of the app bar, otherwise the empty one.
        if (findViewById<View>(R.id.appbar_stub) != null) {
            val params = shopInfo.params
            if (!params?.logotypes?.home.isNullOrEmpty()) {
                appbar_stub.layoutResource = R.layout.activity_main_appbar_logo
                appbar_stub.inflate()
                main_imageview_logo.visibility = View.VISIBLE

                imageLoader.loadImage(this, shopInfo.params?.logotypes?.home, main_imageview_logo)
            } else {
                appbar_stub.layoutResource = R.layout.activity_main_appbar_empty
                appbar_stub.inflate()
            }
            // The inflated app bar is kept for the offset listener and the resume and color
            // replays.
            mAppBarLayout = findViewById(R.id.appBarLayout)
        }


        val params = mShopInfo.params!!
        // The search and info icons follow the navbar settings; the info icon is hidden again
        // below when there are no social buttons.
        if (params.navbarButtons.searchIsActive) icSearch.visibility = View.VISIBLE
        else icSearch.visibility = View.GONE

        if (mShopInfo.params?.navbarButtons?.icon != "") {
            main_imageview_info.visibility = View.VISIBLE
            Glide.with(this).load(mShopInfo.params?.navbarButtons?.icon).into(main_imageview_info)
        } else {
            main_imageview_info.visibility = View.GONE
        }

        if (params.bgImage != null && params.bgImage != "") {
            topBackgroundImage.visibility = View.VISIBLE
        }

        // With the loyalty card shown, the header image grows to 270dp to fit the card, and the
        // flip is wired only when a loyalty URL is configured.
        if (params.loyalty != null && params.loyalty!!.card_show) {
            main_appbar_card_group.visibility = View.VISIBLE
            topBackgroundImage.layoutParams.height = dipUtil(this, 270)
            if (params.loyalty!!.url != "") {
                setupAnimation()
            }

        } else {
            main_appbar_card_group.visibility = View.INVISIBLE
        }

        // setupToolbar reads views from the inflated stub, so it comes after the stub handling
        // above.
        setupToolbar()

        // Repeats the loyalty URL copy from onShopInfoReceived; for an unauthorized user a card
        // tap opens registration.
        val p = mShopInfo.params
        if (p != null) {
            CatalogItemsObject.bToken = p.loyalty!!.url
            if (p.loyalty?.api != "") {
                CatalogItemsObject.baseUrlKardMobi = p.loyalty?.api!!
            }

            if (!CatalogItemsObject.isAutorisathion) {
                cardLayout.setOnClickListener {
                    startActivity(Intent(this, RegistrationActivity_::class.java))
                }
            }
        }



        // Shared settings that other screens read from CatalogItemsObject; the !! calls throw when
        // sid, params or the navbar logo is missing.
        CatalogItemsObject.sid = mShopInfo.sid!!
        CatalogItemsObject.basketInteger = mShopInfo.params!!.basket
        CatalogItemsObject.loguURL = mShopInfo.params?.logotypes?.navbar!!
        CatalogItemsObject.arePricesDisplayed = mShopInfo.params!!.arePricesDisplayed()

        initSideMenu(shopInfo)

        val colors = shopInfo.getColors()
        // MeasureSpec.getSize strips mode bits from the measured height; before the bar is
        // measured, the action bar height is used.
        applyColors(colors, View.MeasureSpec.getSize(mAppBarLayout?.measuredHeight ?: mActionbarHeight).toDouble())


        imageLoader.loadImage(this, shopInfo.params!!.bgImage, toolbarBackground)


        // With the card shown the large home logo is hidden. Authorized users see the back face
        // with barcode, card image, bonuses and card number from CatalogItemsObject; others get a
        // static card image.
        if (shopInfo.params!!.loyalty != null && shopInfo.params!!.loyalty!!.card_show) {
            main_imageview_logo.visibility = View.GONE
            if (CatalogItemsObject.isAutorisathion) {
                back_carad_view.visibility = View.VISIBLE

                imageLoader.loadImage(this, CatalogItemsObject.barcodeImg, image_view_barcode)
                imageLoader.loadImage(this, CatalogItemsObject.cardImg, back_front_card_layout)

                text_view_bonuses.text = CatalogItemsObject.bonuses.toInt().toString()
                text_view_bonuses_text.text = CatalogItemsObject.bonusText
                text_view_card_num.text = CatalogItemsObject.cardNum.toString()

                text_view_bonuses.setTextColor(CatalogItemsObject.bonusTextColor)
                text_view_bonuses_text.setTextColor(CatalogItemsObject.bonusTextColor)
            } else {
                Glide.with(this).load(R.drawable.kart_mobi).into(back_front_card_layout)
            }


        }

        if (shopInfo.params!!.fadeBack != null && shopInfo.params!!.fadeBack?.fade_back_home == 1) {
            val percent = shopInfo.params!!.fadeBack?.fade_back_home_percent
        }


        // The menu button and the toolbar home button both open the drawer and hide the keyboard
        // of the focused view in the fragment container.
        menuImageView.setOnClickListener {
            drawer.openDrawer(Gravity.START)
            hideKeyboard(this, fragmentContainer.findFocus())
        }

        // Cleared so a rebuild does not stack a second copy of every section.
        sectionsLayout.removeAllViews()

        // SocialView builds the social panel; a panel that already sits in a parent is moved into
        // mainCoordinatorLayout at index 0 with a very large Z so that, on API 21 and later, it
        // draws above its siblings. The info icon toggles it.
        if (mShopInfo.params!!.navbarButtons.buttons != null) {
            if (mShopInfo.params!!.navbarButtons.buttons!!.isNotEmpty()) {
                val socialView = SocialView(this)
                val socView = socialView.getView(mShopInfo.params!!.navbarButtons.buttons!!)
                if (socView.parent != null) {
                    (socView.parent as ViewGroup).removeView(socView)
                    ViewCompat.setZ(socView, 1000000000f)
                    mainCoordinatorLayout.addView(socView, 0, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
                }
                main_imageview_info.setOnClickListener(SocialInfoClickListener(socialView))
            }
        }
        // Without social buttons the info icon has nothing to open, so it is hidden even when an
        // icon URL was set above.
        if (mShopInfo.params!!.navbarButtons.buttons == null || mShopInfo.params!!.navbarButtons.buttons!!.isEmpty()) {
            main_imageview_info.visibility = View.GONE
        }

        // refreshTitle carries over from an untitled block (the image slider) to the next block:
        // that block's title view is bound with true and the flag resets.
        var refreshTitle = false
        addLoyaltyView()

        // Blocks render in HomeBlockOrder. Each fills list, quantity, onClickListener,
        // layoutManager and buyIntent by type, then a title view and a RecyclerView (or a
        // ViewPager) are added unless its list is empty.
        if (shopInfo.params!!.homeBlock != null) {
            for (homeBlock in shopInfo.params!!.homeBlock!!.sortedWith(HomeBlockOrder())) {
                var adapter: RecyclerViewAdapterBase<NewsItem, *>? = null
                // Starts as an empty list, so a type branch that never assigns list leaves the
                // block to be skipped at the emptiness check below.
                var list: List<NewsItem>? = mutableListOf()
                var title = homeBlock.title

                var onClickListener: View.OnClickListener? = null
                var quantity: Int? = null
                var layoutManager: RecyclerView.LayoutManager? = null
                var buyIntent: Intent? = null
                when (homeBlock.type) {

                    Constants.Type.NEWS -> {
                        onClickListener = NewsClickListener(title, this, items, shopInfo, refreshTitle)
                        quantity = shopInfo.news?.size
                        // News are sorted newest first by parsing published_at with this pattern,
                        // then cut to the block count: 10 news with count 3 keep the 3 newest, and
                        // a null count gives 0 items, so the block is skipped. A published_at that
                        // does not parse throws ParseException.
                        val dateformat = SimpleDateFormat("dd.MM.yyy HH:mm")
                        list = shopInfo.news?.sortedByDescending {
                            dateformat.parse(it.published_at)
                        }
                                ?.subList(0, Math.min(shopInfo.news?.size ?: 0, (if (homeBlock.count == null) 0 else homeBlock.count.toInt())))
                        buyIntent = Intent(this, OneNewsActivity_::class.java)
                    }


                    // Categories become NewsItems with their first photo as image. An empty
                    // category list leaves the initial empty list and the block is skipped; a null
                    // one makes list null, which is not treated as empty.
                    Constants.Type.CATALOG -> {
                        onClickListener = CatalogClickListener(title, this, items, shopInfo, refreshTitle)
                        quantity = items?.size
                        if (quantity == null || quantity != 0) {
                            list = items?.map { (id, name, _, photos) -> NewsItem(id.toString(), name, photos?.firstOrNull()?.url, photos?.firstOrNull()?.url) }
                            list = list?.subList(0, quantity ?: 0)
                        }
                        buyIntent = Intent(this, CatalogItemsActivity_::class.java)
                    }

                    Constants.Type.PAGES -> {
                        // quantity is the number of configured page ids.
                        quantity = if (homeBlock.id != null && homeBlock.id.isNotEmpty()) {
                            homeBlock.id.size
                        } else {
                            0
                        }

                        onClickListener = PagesClickListener(homeBlock, this, items, shopInfo, refreshTitle)

                        if (homeBlock.count == null) {
                            shopInfo.infoPages?.size
                        } else {
                            Math.min(shopInfo.infoPages?.size ?: 0, homeBlock.count.toInt())
                        }

                        // Only active pages whose id is in the block's id list are kept, and the
                        // list is cut to count when count is positive and reached: 5 matching
                        // pages with count 3 keep the first 3.
                        if (homeBlock.id != null) {
                            list = shopInfo.infoPages!!
                                    .filter { item -> item.active && homeBlock.id.contains(item.id.toLong()) }
                                    .map { page -> NewsItem(page.id.toString(), page.title, page.image, page.image) }

                            if (homeBlock.count != null && homeBlock.count.toInt() > 0 && list!!.size >= homeBlock.count.toInt()) {
                                list = list.subList(0, homeBlock.count.toInt())

                            }
                        }
                    }

                    // Until fillInsta finishes, numbered placeholder items fill the block (count 4
                    // gives items "1" to "4") and the fetch starts; the rebuild that fillInsta
                    // triggers takes the first count fetched items instead.
                    Constants.Type.INSTAGRAM -> {
                        quantity = homeBlock.count?.toInt()
                        try {
                            if (mInstaModels == null) {
                                list = (1..(quantity
                                        ?: 0)).map { NewsItem(it.toString()) }
                                fillInsta(quantity ?: 0, shopInfo, items)

                            } else {
                                list = mInstaModels?.subList(0, (quantity ?: 0))
                            }


                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The grid intent shows the fetched image URLs when present, otherwise
                        // those of the block's list, in three columns; its data is the shop's
                        // instagram link.
                        buyIntent =
                                ZGrid.with(this@MainActivity, ArrayList((mInstaModels ?: list)?.map { it.image }!!))
                                        .setToolbarTitleColor(ZColor.WHITE) // toolbar title color
                                        .setToolbarColorResId(R.color.colorPrimary) // toolbar color
                                        .setTitle(homeBlock.title) // toolbar title
                                        .setGridImgPlaceholder(R.drawable.placeholder) // will be shown untill the image is loaded
                                        .setTheme(R.style.AppTheme)
                                        .setStatusBarColor(resources.getColor(R.color.black))
                                        .setSpanCount(3)
                                        .intent()
                        buyIntent.data = Uri.parse(shopInfo.params!!.socials?.sm_link_instagram)
                        onClickListener =
                                InstagramClickListener(buyIntent, this, items, shopInfo, refreshTitle)
                    }


                    Constants.Type.HISTORY -> {
                        quantity = 0
                        buyIntent = Intent(this, OneNewsActivity_::class.java)
                        onClickListener = HistoryClickListener
                    }
                    Constants.Type.CART -> {
                        quantity = 0
                        buyIntent = Intent(this, OneNewsActivity_::class.java)
                        onClickListener = CartClickListener
                    }
                    // Same pattern as the instagram block: placeholders and a gallery request
                    // through the presenter until onGalleryReceived stores photos, then those
                    // photos.
                    Constants.Type.GALLERY -> {
                        quantity = homeBlock.count?.toInt() ?: 0
                        try {
                            if (mGalleryModels == null) {
                                list = (1..quantity).map { NewsItem(it.toString()) }
                                Preferences.getSid(this)?.let { presenter.getGallery(it, quantity!!) }
                            } else {
                                list = mGalleryModels
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // ZGrid builds the intent for a three-column grid of the block's image
                        // URLs.
                        buyIntent =
                                ZGrid.with(this@MainActivity, ArrayList(list?.map { it.image }!!))
                                        .setToolbarTitleColor(ZColor.WHITE) // toolbar title color
                                        .setToolbarColorResId(R.color.colorPrimary) // toolbar color
                                        .setTitle(homeBlock.title) // toolbar title
                                        .setGridImgPlaceholder(R.drawable.placeholder) // will be shown untill the image is loaded
                                        .setTheme(R.style.AppTheme)
                                        .setStatusBarColor(resources.getColor(R.color.black))
                                        .setSpanCount(3)
                                        .intent()
                        onClickListener =
                                GalleryClickListener(buyIntent, this, items, shopInfo, refreshTitle)
                    }
                    Constants.Type.MY_CARD -> {
                        quantity = 0
                        buyIntent = Intent(this, OneNewsActivity_::class.java)
                        onClickListener = MyCardClickListener(title, this, items, shopInfo, refreshTitle)
                    }
                    Constants.Type.FAVORITES -> {
                        quantity = 0
                        buyIntent = Intent(this, OneNewsActivity_::class.java)
                        onClickListener = FavoritesClickListener
                    }
                    Constants.Type.GIFTS -> {
                        quantity = 0
                        buyIntent = Intent(this, OneNewsActivity_::class.java)
                        onClickListener = GiftsClickListener
                    }
                    Constants.Type.PURCHASES -> {
                        quantity = 0
                        buyIntent = Intent(this, OneNewsActivity_::class.java)
                        onClickListener = PurchasesClickListener
                    }
                    Constants.Type.INVITE -> {
                        quantity = 0
                        buyIntent = Intent(this, OneNewsActivity_::class.java)
                        onClickListener = InviteClickListener
                    }
                    Constants.Type.PROFILE -> {
                        quantity = 0
                        buyIntent = Intent(this, OneNewsActivity_::class.java)
                        onClickListener = ProfileClickListener
                    }
                    Constants.Type.PROMOCODES -> {
                        quantity = 0
                        buyIntent = Intent(this, OneNewsActivity_::class.java)
                        onClickListener = PromocodesClickListener
                    }
                    // The slider block has an empty title, so no title view is added for it and
                    // refreshTitle passes to the next block; its list comes from
                    // imagesListFoSlider.
                    Constants.Type.SLIDER -> {
                        title = ""
                        quantity = shopInfo.imagesListFoSlider.size
                        if (quantity != 0) {
                            list = shopInfo.imagesListFoSlider.map { NewsItem("", "", it.url, null, null, "") }
                        }
                    }
                }


                // Blocks whose list is empty are skipped entirely; a null list is still rendered.
                if (list != null && list.isEmpty()) {

                } else {
                    val constructionTitle: SectionTitleView
                    // The title shows the count in parentheses unless displayCountInCategory is 0,
                    // e.g. "News (3)". The third bind argument is true only for the block right
                    // after an untitled one.
                    if (refreshTitle) {
                        if (shopInfo.params!!.displayCountInCategory == null || shopInfo.params!!.displayCountInCategory != 0) {
                            refreshTitle = false
                            constructionTitle = SectionTitleView_.build(this).bind(homeBlock.title + " (" + quantity + ")", quantity
                                    ?: 0, true)
                        } else {
                            refreshTitle = false
                            constructionTitle = SectionTitleView_.build(this).bind(homeBlock.title, quantity
                                    ?: 0, true)
                        }
                    } else {
                        if (shopInfo.params!!.displayCountInCategory == null || shopInfo.params!!.displayCountInCategory != 0) {
                            constructionTitle = SectionTitleView_.build(this).bind(homeBlock.title + " (" + quantity + ")", quantity
                                    ?: 0, false)
                        } else {
                            constructionTitle = SectionTitleView_.build(this).bind(homeBlock.title, quantity
                                    ?: 0, false)
                        }
                    }
                    // A title click opens the block's full screen; a null onClickListener clears
                    // any listener.
                    constructionTitle.setOnClickListener(onClickListener)
                    if (title != "") {
                        sectionsLayout.addView(constructionTitle)
                    } else {
                        refreshTitle = true
                    }

                    val recyclerView = RecyclerView(this)


                    // Nested scrolling is off so the inner list does not take scroll gestures from
                    // the outer scroll.
                    recyclerView.isNestedScrollingEnabled = false
                    when (homeBlock.display) {
                        // A single-column list; slider-type blocks get no adapter or layout
                        // manager here and fall through to the ViewPager path.
                        Constants.HomeBlockDisplay.SINGLE -> {
                            if (homeBlock.type != Constants.Type.SLIDER) {
                                adapter = NewsDisplayAdapter()
                                layoutManager = LinearLayoutManager(this)
                            }
                        }
                        // Gallery grids scroll horizontally in one row. Other grids halve and
                        // round up both the server count and the real quantity: count 6 gives 3
                        // and quantity 10 gives 5, so 3 < 5 selects a horizontal staggered grid of
                        // 3 rows, while quantity 4 gives 2 and a two-column grid. Without a count,
                        // a two-column grid.
                        Constants.HomeBlockDisplay.GRID   -> {
                            if (homeBlock.type == Constants.Type.GALLERY) {
                                adapter = GallaryGridDisplayAdapterActivity()
                                layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    if (homeBlock.count != null) {
                                        val serverCoutn: Int = ((homeBlock.count.toDouble() / 2) + 0.5).toInt()
                                        val mathRounCount: Int = (Math.round(quantity!!.toDouble() / 2)).toInt()
                                        if (serverCoutn >= mathRounCount) {
                                            adapter = GridDisplayAdapterActivity(false)
                                            layoutManager = GridLayoutManager(this, 2)
                                        } else {
                                            adapter = GridDisplayAdapterActivity(true)
                                            layoutManager = StaggeredGridLayoutManager(serverCoutn, StaggeredGridLayoutManager.HORIZONTAL)
                                        }
                                    } else {
                                        adapter = GridDisplayAdapterActivity(false)
                                        layoutManager = GridLayoutManager(this, 2)
                                    }


                                } else {
                                    // Before Lollipop, grids use a two-column vertical staggered
                                    // layout.
                                    adapter = GridDisplayAdapterActivity(false)
                                    layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                                }
                            }
                        }
                        // Horizontal slider: news gets the slider adapter with dot indicators, the
                        // image slider type the grid adapter, other types the generic slider
                        // adapter.
                        Constants.HomeBlockDisplay.SLIDER -> {
                            when (homeBlock.type) {
                                Constants.Type.NEWS -> {
                                    adapter = NewsSliderDisplayAdapter()
                                    recyclerView.addItemDecoration(CirclePagerIndicatorDecoration())
                                }
                                Constants.Type.SLIDER -> adapter = GridDisplayAdapterActivity(false)
                                else -> adapter = SliderDisplayAdapter()
                            }
                            layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                        }
                        else                              -> {
                            // Any other display value falls back to a vertical list with the
                            // offers adapter.
                            adapter = OffersAdapter()
                            layoutManager = LinearLayoutManager(this)
                        }
                    }

                    // Items are added only when a layout manager was chosen; the ViewPager path
                    // takes its data from imagesListFoSlider.
                    layoutManager?.let {
                        recyclerView.layoutManager = it
                        list?.let { nonNull -> adapter?.addAll(nonNull) }
                    }


                    // Gallery and instagram items open a view of the block's images, catalog items
                    // open their category, and the rest use buyIntent with the adapter.
                    when (homeBlock.type) {
                        Constants.Type.GALLERY, Constants.Type.INSTAGRAM -> {
                            adapter?.setClickListener(GalleryItemClickListener(homeBlock, list, this, items, shopInfo, refreshTitle))
                        }
                        Constants.Type.CATALOG -> {
                            adapter?.setClickListener(CatalogItemClickListener(adapter, this, items, shopInfo, refreshTitle))
                        }
                        else -> {
                            adapter?.setClickListener(DefaultItemClickListener(buyIntent, adapter, this, items, shopInfo, refreshTitle))
                        }
                    }

                    adapter?.let {
                        recyclerView.adapter = it
                    }

                    // setPaddingRelative exists from API 17; ViewCompat covers older versions.
                    // Start and end padding is 5dp.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        recyclerView.setPaddingRelative(dipUtil(this, 5), 0, dipUtil(this, 5), 0)
                    } else {
                        ViewCompat.setPaddingRelative(recyclerView, dipUtil(this, 5), 0, dipUtil(this, 5), 0)
                    }

                    // No layout manager means the image slider: a ViewPager sized to the screen
                    // width and half of it in height (1080 px wide gives 540 high), followed by
                    // its dot indicator, with auto-advance started.
                    if (layoutManager != null) {
                        sectionsLayout.addView(recyclerView)
                    } else {
                        val displaymetrics = DisplayMetrics()
                        windowManager.defaultDisplay.getMetrics(displaymetrics)
                        val width = displaymetrics.widthPixels

                        pagerView = createViewPager(shopInfo.imagesListFoSlider)
                        val indicatorView = createIndicator(pagerView)
                        sectionsLayout.addView(pagerView, width, width / 2)
                        sectionsLayout.addView(indicatorView)
                        runSlider()
                    }


                }

            }
        }

        // The search icon opens the catalog search.
        icSearch.setOnClickListener {
            val inten = Intent(this, CatalogSearchActivity_()::class.java)
            startActivity(inten)
        }

        // A launch intent carrying a deep link is handled here rather than in ready(), because the
        // link handlers read mShopInfo and mShopItems, which exist only now.
        if (intent.data != null) {
            setupToolbar()
            handleIntent(intent)
        }
        // Copies order-related shop settings into CatalogItemsObject and runs the one-time
        // work-time check.
        shopFieldToCatalogItemObject()

    }

    /**
     * Puts the loyalty panel (authorized) or the login prompt (not authorized) at index 0 of
     * sectionsLayout and removes the other, but only when the shop has at least one active loyalty
     * block item. A view already attached stays; after initializeUi clears sectionsLayout its
     * parent is null, so a new one is built and added.
     */
    fun addLoyaltyView() {
        mShopInfo?.params?.loyaltyBlock?.let join@{list ->
            val joinedList = list.filter { it.active!! }
            if (joinedList.isNotEmpty()) {
                when (CatalogItemsObject.isAutorisathion) {
                    true -> {
                        if (setUpLoyalty() != null) {
                            sectionsLayout.removeView(loginView)
                            loginView = null
                        } else return@join
                        if (loyaltyView?.parent == null) {
                            loyaltyView = setUpLoyalty()
                            sectionsLayout.addView(loyaltyView, 0, LinearLayout.LayoutParams(MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.loyalty_conteiner_size)))
                        }
                    }
                    // For an unauthorized user the loyalty panel is removed and the prompt from
                    // logInView takes its place, with the height of loyalty_conteiner_size.
                    false -> {
                        if (mShopInfo?.params?.loyaltyBlock?.isNotEmpty() == true) {
                            sectionsLayout.removeView(loyaltyView)
                            loyaltyView = null
                        } else return@join
                        if (loginView?.parent == null) {
                            loginView = logInView()
                            sectionsLayout.addView(loginView, 0, LinearLayout.LayoutParams(MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.loyalty_conteiner_size)))
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the loyalty panel: a container in the button color, a centered horizontal row with
     * the blacking_out overlay color, and one item per active loyalty block entry in ascending
     * sort order. The !! on active throws for an entry without that flag.
     */
    fun setUpLoyalty(): View? {
        val loyaltyContayner = LinearLayout(this).apply {
            setBackgroundColor(mButtonColor)
        }

        val loyaltyBox = LinearLayout(this).apply {
            setBackgroundColor(resources.getColor(R.color.blacking_out))
            gravity = Gravity.CENTER
            orientation = LinearLayout.HORIZONTAL
        }

        mShopInfo?.params?.loyaltyBlock?.sortedBy { it.sort }?.forEach {
            if (it.active!!) {
                loyaltyBox.addView(createLoyaltyItem(it))
            }
        }

        loyaltyContayner.addView(loyaltyBox, MATCH_PARENT, MATCH_PARENT)
        return loyaltyContayner
    }

    /**
     * Builds one loyalty entry with Anko: a vertical cell of weight 1 so entries share the row
     * equally, a 52dp circular icon in the button color and a 70 by 27dp white title. A tap opens
     * the screen its type maps to; a type without a screen gets no click listener.
     */
    private fun createLoyaltyItem(item: LoyaltyBlockItem): View {
        val itemLoyaltyView = LinearLayout(this).linearLayout {
            item.type?.getScreen()?.let {
                setOnClickListener(LoyaltyItemClickListener(it, this@linearLayout, this@MainActivity, item))
            }
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT).apply {
                weight = 1f
            }
            gravity = Gravity.CENTER
            orientation = LinearLayout.VERTICAL
            // The local icon resource for the type is tinted white over the circular background; a
            // non-empty remote icon then replaces it through Glide.
            val icon = imageView {
                item.type?.getScreen()?.let { screen ->
                    val img = resources.getDrawable(item.pictureResId(screen))
                    img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                    setImageDrawable(img)
                }
                val bagraundDrawable = resources.getDrawable(R.drawable.circle_bg_for_loyalty)
                bagraundDrawable.changeColor(Preferences.getColors(context).buttonColor)
                setBackgroundDrawable(bagraundDrawable)
                adjustViewBounds = true
                setColorFilter(Color.WHITE)
                setPadding(resources.getDimensionPixelOffset(R.dimen.loyalty_image_padding_size), resources.getDimensionPixelOffset(R.dimen.loyalty_image_padding_size), resources.getDimensionPixelOffset(R.dimen.loyalty_image_padding_size), resources.getDimensionPixelOffset(R.dimen.loyalty_image_padding_size))
            }.lparams {
                width = dip(52)
                height = dip(52)
                topMargin = dip(11)
            }

            if (item.icon != "") {
                Glide.with(context).load(item.icon).into(icon)
            }
            textView {
                gravity = Gravity.CENTER_HORIZONTAL
                text = item.title
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.name_item_text_size))
                textColor = resources.getColor(R.color.white)
            }.lparams {
                width = dip(70)
                height = dip(27)
            }
        }
        // Detach from the temporary parent so the item can be added to the loyalty box
        if (itemLoyaltyView.parent != null) {
            (itemLoyaltyView.parent as ViewGroup).removeView(itemLoyaltyView)
        }
        return itemLoyaltyView
    }


    /**
     * Copies the shop's order settings (stock rules, deliveries, payment, work times, discounts,
     * basket button texts, minimal order) into CatalogItemsObject for the catalog and cart
     * screens. params, fastOder, iiko and workTimesOrder must be non-null or the !! throws.
     */
    private fun shopFieldToCatalogItemObject() {
            mShopInfo.params?.allowOutOfStock?.let { CatalogItemsObject.allowOutOfStock = it }
            // The home logo is written first and then overwritten by the navbar logo on the next
            // line, so the navbar logo is what remains.
            mShopInfo.params?.logotypes?.home?.let { CatalogItemsObject.loguURL = it }
            CatalogItemsObject.loguURL = mShopInfo.params?.logotypes?.navbar!!
            CatalogItemsObject.deliveries = mShopInfo.deliveries
            CatalogItemsObject.deliveriesTip = mShopInfo.params!!.deliveriesTip
            CatalogItemsObject.fastOrder = mShopInfo.params?.fastOder!!
            CatalogItemsObject.activAiko = mShopInfo.params!!.iiko!!.active
            CatalogItemsObject.cartPickupDiscount = mShopInfo.params?.cartPickupDiscount
            CatalogItemsObject.workTimesOrder = mShopInfo.params?.workTimesOrder!!
            CatalogItemsObject.workTimes = mShopInfo.workTimes
            CatalogItemsObject.orderDiscount = mShopInfo.params?.orderDiskount
            CatalogItemsObject.payment = mShopInfo.params?.payment
            mShopInfo.params?.iiko?.localityId?.let { CatalogItemsObject.cityKladrId = it }
            // The work-time check runs once per activity instance although this method runs on
            // every rebuild.
            if (!isShowDialog){
                TimeMeneger(this).checkWorkTime(1)
                isShowDialog = true
            }
            mShopInfo.params?.basketOnButtonText?.let { CatalogItemsObject.basketOnButtonText = it }
            mShopInfo.params?.basketOffButtonText?.let { CatalogItemsObject.basketOffButtonText = it }
            CatalogItemsObject.minimalOrder = mShopInfo.params?.minimalOrder
        }

    /**
     * Builds the login prompt for unauthorized users: a button-color container with a blacking_out
     * overlay holding a 300dp-wide message and a 100 by 30dp oval enter button that opens
     * registration.
     */
    @Nullable
    fun logInView(): View? {
        val viewLayout = LinearLayout(this).linearLayout {
            backgroundColor = mButtonColor


            linearLayout {
                lparams(WRAP_CONTENT, WRAP_CONTENT) {
                    height = matchParent
                    width = matchParent
                }
                backgroundColor = resources.getColor(R.color.blacking_out)
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER

                textView {
                    gravity = Gravity.CENTER
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.log_in_text_size))
                    textColor = resources.getColor(R.color.white)
                    text = context.getString(R.string.login_loyalty_text)
                }.lparams(dip(300), WRAP_CONTENT)

                button {
                    val bg = this.resources.getDrawable(R.drawable.oval_background)
                    bg.changeColor(mButtonColor)
                    backgroundDrawable = bg
                    textColor = Color.WHITE
                    text = context.getString(R.string.enter)
                    setOnClickListener {
                        startActivity(Intent(this@MainActivity, RegistrationActivity_::class.java))
                    }
                }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                    width = this@MainActivity.dipUtil(100)
                    height = this@MainActivity.dipUtil(30)
                    topMargin = this@MainActivity.dipUtil(10)

                }
            }
        }
        // The layout was built inside a temporary parent; detach it before returning
        if (viewLayout.parent != null) {
            (viewLayout.parent as ViewGroup).removeView(viewLayout)
        }
        return viewLayout
    }

    /**
     * Builds the image slider: one PictureFragment per image, a click handler that follows the
     * current image's link, and a page listener that keeps currentpage in step with swipes.
     */
    private fun createViewPager(list: List<MainImagesSlider>): ViewPager {
        val pagerView = ViewPager(this)
        pagerView.scrollBarFadeDuration
        // The final id is R.id.pager, set after the adapter; a pager backed by fragments needs a
        // view id.
        pagerView.id = android.R.id.candidatesArea

        val fragmentAdapter = PictureFragmentAdapter(supportFragmentManager)

        fragmentAdapter.setClickListener(object : PictureFragmentAdapter.PictureClickListener {
            override fun onPictureClicked() {

                // The link of the image on screen decides the action; links of 9 characters or
                // fewer are ignored.
                val link = list[pagerView.currentItem].link
                mShopItems

                if (link != "" && link.length > 9) {
                    // Links starting with "marketApp" open in-app screens: characters 12 to 15
                    // pick the branch, "news" looks for the news whose id is the text from index
                    // 20 on, "cata" opens the category whose id is the text from index 23 on. Any
                    // other link opens the image's url with ACTION_VIEW.
                    if (link.substring(0, 9) == "marketApp") {
                        when (link.substring(12, 16)) {
                            "news" -> {
                                val id = link.substring(20)
                                for (news in mShopInfo.news!!) {
                                    if (news.id == id) {
                                        val intent = Intent(applicationContext, OneNewsActivity_().javaClass)
                                        intent.putExtra("jsonScopeItemsContainer", Gson().toJson(news))
                                        startActivity(intent)
                                    }
                                }
                            }
                            "cata" -> {
                                val id = link.substring(23)
                                val intent = Intent(this@MainActivity, CategoryActivity_::class.java)
                                intent.putExtra(
                                    "jsonScopeItemsContainer",
                                    Gson().toJson(mShopItems?.find { it.id.toString() == id })
                                )

                                startActivity(intent)
                            }
                        }
                    } else {
                        val address = Uri.parse(list[pagerView.currentItem].url)
                        val openlinkIntent = Intent(Intent.ACTION_VIEW, address)
                        startActivity(openlinkIntent)
                    }
                }
            }

        })

        // Fragments are added in list order, so a page index is also the index into list used by
        // the click handler.
        for (image in list) {
            fragmentAdapter.add(PictureFragment.newInstance(image.url) as Fragment)
        }

        pagerView.adapter = fragmentAdapter
        pagerView.id = R.id.pager
        pagerView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Swipes update currentpage so runSlider advances from the page the user chose.
            override fun onPageSelected(position: Int) {
                currentpage = position
            }
        })

        return pagerView
    }

    /**
     * A dot indicator for the pager, filled with the nav bar color, with 10 px of top padding.
     */
    private fun createIndicator(pager: ViewPager): View {
        val indicator = CirclePageIndicator(this)
        indicator.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        indicator.setPadding(0, 10, 0, 0)
        val scale = resources.displayMetrics.density
        // A radius of 3dp rounded for pixels: at density 3 it is 9.5.
        indicator.setRadius((3 * scale + 0.5).toFloat())
        indicator.setFillColor(mNavBarColor)
        indicator.setViewPager(pager)

        return indicator
    }

    /**
     * Advances the pager every 5000 ms with a smooth scroll and wraps to the first page after the
     * last; with 4 pages, page 3 goes to 0. Each run schedules the next, so one call keeps the
     * slider moving. The Handler uses the calling thread's looper.
     */
    private fun runSlider() {
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {

                currentpage++

                if (currentpage >= pagerView.adapter!!.count) {
                    currentpage = 0
                }

                pagerView.setCurrentItem(currentpage,  true)
                runSlider()
            }
        }, 5000)
    }

    /**
     * Shows an info page in fragmentContainer by the form of its link: no link shows
     * InfoPageFragment, a link ending in ".pdf" in any letter case shows PdfViewFragment, any
     * other link shows InfoPageWebFragment.
     */
    fun showInfoPagesFragment(@NotNull infoPage: InfoPageModel, isShowBackBtn: Boolean) {
        when {
            infoPage.link == null -> {
                supportFragmentManager
                    .beginTransaction()
                    .replace(com.ruchnayalepka.lepkaapp.R.id.fragmentContainer,
                        InfoPageFragment.newInstance(infoPage, isShowBackBtn) as Fragment)
                    .commit()
            }
            infoPage.link.endsWith(".pdf", true) -> {
                val fragment = PdfViewFragment.newInstance(isShowBackBtn, infoPage)
                supportFragmentManager.beginTransaction()
                    .replace(com.ruchnayalepka.lepkaapp.R.id.fragmentContainer, fragment as Fragment)
                    .commit()
            }
            else -> {
                val fragment =
                    InfoPageWebFragment.newInstance(infoPage, isShowBackBtn)
                // Views left in the container are removed before the web fragment goes in.
                findViewById<FrameLayout>(R.id.fragmentContainer).removeAllViews()
                supportFragmentManager
                    .beginTransaction()
                    .replace(com.ruchnayalepka.lepkaapp.R.id.fragmentContainer, fragment as Fragment)
                    .commit()
            }
        }
    }

    //get mobi card info
    override fun onMobiInfoReceived(response: SpasiboSettings) {
        // A true status marks the user authorized and the card data refreshed, copies the card
        // fields into CatalogItemsObject and fills the card's back face; false shows the server
        // message. status and each copied field must be non-null or the !! throws.
        if (response.status!!) {
            CatalogItemsObject.autorisathion = true
            // With refresh set, getItemsObject and onShopInfoReceived stop requesting card data
            // again.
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
                // Color.parseColor throws IllegalArgumentException for an unknown color string; a
                // null color falls back to black.
                CatalogItemsObject.bonusTextColor = if (data.colorText != null) Color.parseColor(data.colorText) else Color.BLACK
                val card = findViewById<CardView>(R.id.back_carad_view)
                card.visibility = View.VISIBLE
                imageLoader.loadImage(this, CatalogItemsObject.barcodeImg, findViewById<ImageView>(R.id.image_view_barcode))
                imageLoader.loadImage(this, CatalogItemsObject.cardImg, findViewById<ImageView>(R.id.back_front_card_layout))
                (findViewById<View>(R.id.text_view_bonuses) as TextView).text = CatalogItemsObject.bonuses.toInt().toString()
                (findViewById<View>(R.id.text_view_bonuses_text) as TextView).text = CatalogItemsObject.bonusText
                (findViewById<View>(R.id.text_view_card_num) as TextView).text = CatalogItemsObject.cardNum.toString()
                (findViewById<View>(R.id.text_view_bonuses) as TextView).setTextColor(CatalogItemsObject.bonusTextColor)
                (findViewById<View>(R.id.text_view_bonuses_text) as TextView).setTextColor(CatalogItemsObject.bonusTextColor)
                // The flip is wired again now that the user is authorized.
                setupAnimation()
            }
        } else {
            Toast.makeText(applicationContext, response.message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Only intents carrying a data URI are handled.
     */
    private fun handleIntent(intent: Intent) {
        val appLinkData = intent.data
        if (appLinkData != null) {
            onIntentReceived(appLinkData)
        }
    }

    // the id in the link's query follows its first three characters
    private fun onIntentReceived(data: Uri) {
        // The link's host picks the target: "news" opens the matching news item, "item" loads the
        // item from the server and opens it, "catalog" opens the category. A query "abc42" gives
        // the id "42". Other hosts do nothing.
        mIsMainFragment = true
        var newIntent: Intent? = null
        when (data.host) {
            "news" -> {
                for (news in mShopInfo.news!!) {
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
                        // The response's items are appended to the shared CatalogItemsObject.list
                        // before the search; both lists must be non-null.
                        val category = categoryResponse.items
                        items!!.addAll(category!!)
                        for (item in CatalogItemsObject.list!!) {
                            // Ids are compared as strings because the query is a string. The extra
                            // is the item's index in CatalogItemsObject.list, not the item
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
                // A category missing from mShopItems is serialized by Gson as "null" and still
                // passed on.
                newIntent = Intent(this, CategoryActivity_::class.java)
                val id = data.query!!.drop(3)
                val item = mShopItems?.firstOrNull { it.id.toString() == id }
                newIntent!!.putExtra("jsonScopeItemsContainer", Gson().toJson(item))
                startActivity(newIntent)
            }
        }
    }

    /**
     * A granted read-phone-state permission starts newInit; otherwise oldInit runs with the
     * application context.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // An empty grantResults is treated as a denial.
            READ_PHONE_STATE_PERMISSION -> if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.newInit(this)
            } else {
                Stamp.getStamp(this)
                presenter.oldInit(applicationContext)
            }
        }
    }
}
