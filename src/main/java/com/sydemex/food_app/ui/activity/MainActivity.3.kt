package com.sydemex.food_app.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.view.MenuItemCompat
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sydemex.food_app.BuildConfig
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.models.events.CartEvent
import com.sydemex.food_app.mvp.views.CardMobiView
import com.sydemex.food_app.mvp.views.MainView
import com.sydemex.food_app.rest.models.response.shop.ShopInfo
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.fragments.drawer.CartFragment_
import com.sydemex.food_app.ui.fragments.drawer.CatalogFragment
import com.sydemex.food_app.ui.fragments.drawer.CatalogFragment_
import com.sydemex.food_app.ui.fragments.drawer.CatalogItemsFragment
import com.sydemex.food_app.ui.fragments.drawer.GiftsFragment
import com.sydemex.food_app.ui.fragments.drawer.HistoryFragment
import com.sydemex.food_app.ui.fragments.drawer.HistoryFragment_
import com.sydemex.food_app.ui.fragments.drawer.InviteFragment
import com.sydemex.food_app.ui.fragments.drawer.MyCardFragment
import com.sydemex.food_app.ui.fragments.drawer.MyCouponsFragment
import com.sydemex.food_app.ui.fragments.drawer.NewsFragment
import com.sydemex.food_app.ui.fragments.drawer.NewsFragment_
import com.sydemex.food_app.ui.fragments.drawer.ProfileFragment
import com.sydemex.food_app.ui.fragments.drawer.PromoCodesFragment
import com.sydemex.food_app.ui.fragments.drawer.ScopeFragment
import com.sydemex.food_app.utils.bindCompanyParams
import com.sydemex.food_app.utils.dipUtil
import com.sydemex.food_app.utils.getQuantity
import com.sydemex.food_app.utils.image.ColorCircleDrawable
import com.sydemex.food_app.utils.image.ImageLoader
import kotlinx.android.synthetic.main.activity_main.*
import org.androidannotations.annotations.EActivity
import org.greenrobot.eventbus.Subscribe

@EActivity(R.layout.activity_main)
open class MainActivity : BaseActivity(), MainView, CardMobiView, AppBarLayout.OnOffsetChangedListener {

    @JvmField
    internal var currentMenuId = CURRENT_MENU_NONE
    private var mIsMainFragment = false
    private var isShowInfoPage = false
    private var currentFragment: Fragment? = null
    private lateinit var mShopInfo: ShopInfo
    private lateinit var imageLoader: ImageLoader

    private fun initSideMenu(shopInfo: ShopInfo) {
        // Clearing first keeps repeated calls from stacking duplicate entries.
        navigationView.menu.clear()

        // Items without an icon are skipped, and a null order sorts as 0.
        for (model in getMenuItemsList(shopInfo)) {
            val pictureRes = model.pictureResId()
            if (pictureRes == null) {
                continue
            }

            if (model.title == null) {
                navigationView.menu.add(0, model.screen, model.order?.toInt() ?: 0, model.defaultTextResId())
                        .setIcon(pictureRes)
                        .setEnabled(true).isCheckable = true
            } else {
                // For screen -8 the model's own id becomes the menu id, so every such entry stays
                // distinct; these ids are not fragment constants and end up in showInfoScreen.
                navigationView.menu.add(0, if (model.screen == -8) model.id.toInt() else model.screen, model.order?.toInt() ?: 0, model.title)
                        .setIcon(pictureRes)
                        .setEnabled(true).isCheckable = true
            }
        }

        imageLoader.loadImage(this@MainActivity, shopInfo.params?.bgMenuImage, navigationBackgroundImageView)
        imageLoader.loadImage(this@MainActivity, shopInfo.params?.logotypes?.menuLet, navigationView.getHeaderView(0).findViewById(R.id.drawerLogo) as ImageView)
        val header = navigationView.getHeaderView(0)
        bindCompanyParams(header, shopInfo.companyParams)
        // The scope screen opens only when the build defines SCOPE_ID; otherwise the tap just
        // closes the drawer.
        header.findViewById(R.id.companyNameScope).setOnClickListener {
            drawer.closeDrawer(Gravity.START)
            if (BuildConfig.SCOPE_ID != null)
                showScopeActivity()
        }
        navigationView.setNavigationItemSelectedListener { item ->
            drawer.closeDrawer(Gravity.START)
            // Id 0 is the main screen, which is why every fragment constant is negative.
            if (item.itemId == 0) {
                showMainScreen()
                true
            } else {
                // Ids without a fragment open an info screen instead. Returning false keeps the
                // tapped entry from showing as selected.
                if (!showFragment(item.itemId, item.title.toString())) {
                    navigationView.menu.findItem(currentMenuId)?.isChecked = true
                    showInfoScreen(item.itemId, false)
                    return@setNavigationItemSelectedListener false
                } else {
                    return@setNavigationItemSelectedListener true
                }
            }
        }
        // The overlay is applied only when fade_back_menu is exactly 1; a percent of 40 gives
        // alpha 0.4, and a missing percent gives 0.
        if ((shopInfo.params?.fadeBack?.fade_back_menu ?: 0) == 1) {
            val percent = shopInfo.params?.fadeBack?.fade_back_menu_percent ?: 0
            navigationFadeImageView.alpha = percent / 100f
        }

        // The badge is seeded from the stored cart; later changes arrive through onCartEvent.
        val cart = getQuantity(Preferences.getCart(this))
        setupCounter(cart)
    }



    private fun showScopeActivity() {
        var items = Preferences.getScopeJson(this)

        var intent = Intent(this, ScopeActivity_ ::class.java)
        intent.putExtra("jsonScopeItemsContainer", items)
        intent.putExtra("splash", true)
        startActivity(intent)
    }

    /**
     * The counter view is attached only when the menu has a cart entry.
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
            paintCounter(this@MainActivity, false)
            setCartItemsQuantity(cart)
        }
    }

    /**
     * Event bus handler that keeps the drawer badge in step with cart changes made elsewhere.
     */
    @Subscribe
    fun onCartEvent(event: CartEvent) {
        setCartItemsQuantity(event.quantity)
    }

    private fun setCartItemsQuantity(quantity: Int) {
        if (navigationView.menu.findItem(FRAG_CART) != null) {
            val menuItem = navigationView.menu.findItem(FRAG_CART)
            val counter = menuItem?.actionView?.findViewById(R.id.counter) as TextView
            // Zero hides the badge. 1 to 99 is shown as the number, and anything else (for example
            // 120 or a negative count) shows "99+".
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

            // Two-digit counts get 6dp padding instead of 8dp so the text fits the circle.
            var height = dipUtil(this, 8)
            if (quantity > 9)
                height = dipUtil(this, 6)
            counter?.setPadding(height, height, height, height)
        }
    }

    /**
     * Opens history for a specific order and marks the history entry as selected.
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
     * Returns false only for ids that map to no fragment. A redirect to registration still returns
     * true.
     */
    fun showFragment(itemId: Int, title: String?): Boolean {
        var showProfileActivity = false

        // Needs mShopInfo to be initialised and to have a navbar logo; a null logo throws here.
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
                // Scope JSON must already be stored; a null value throws.
                currentFragment = ScopeFragment.newInstance(json!!)
            }
            else -> {
                currentMenuId = itemId
                return false
            }
        }
        // Unauthorised users are sent to registration, and the current screen and selected entry
        // stay as they were.
        if (!showProfileActivity) {
            navigationView.menu.findItem(itemId)?.isChecked = true
            // The counter is tinted only while the cart screen is selected and is white otherwise.
            paintCounter(this@MainActivity, itemId == FRAG_CART)
            // The fragment container and the main coordinator layout are shown one at a time.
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
     * Variant of showFragment for screens opened with a back button. Only the four ids below
     * choose a fragment.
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
            // Locks the drawer closed so it cannot be swiped open over a page that has its own
            // back button.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            isShowInfoPage = true
        } else {
            getProfileInfo()
        }
    }

    private fun getProfileInfo() {
        startActivity(Intent(this, RegistrationActivity_::class.java))
    }

    /**
     * Screen ids are negative so they never collide with 0, the main screen.
     */
    companion object {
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
        private val ID_FAVS = "anDroiD_favs"
        private val INFO_NONE = -1

        /**
         * Tints the cart counter with tabsColor when paint is true and white otherwise.
         */
        fun paintCounter(view: Context, paint: Boolean) {
            if (paint) TabsColor(view).setTint(tabsColor)
            else TabsColor(view).setTint(Color.WHITE)
        }
    }

}
