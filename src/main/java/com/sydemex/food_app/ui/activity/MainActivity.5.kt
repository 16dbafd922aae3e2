package com.sydemex.food_app.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.GallaryGridDisplayAdapterActivity
import com.sydemex.food_app.adapters.GridDisplayAdapterActivity
import com.sydemex.food_app.adapters.NewsDisplayAdapter
import com.sydemex.food_app.adapters.NewsSliderDisplayAdapter
import com.sydemex.food_app.adapters.OffersAdapter
import com.sydemex.food_app.adapters.RecyclerViewAdapterBase
import com.sydemex.food_app.adapters.SliderDisplayAdapter
import com.sydemex.food_app.mvp.presenters.MainPresenter
import com.sydemex.food_app.mvp.views.CardMobiView
import com.sydemex.food_app.mvp.views.MainView
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.rest.models.response.shop.ShopInfo
import com.sydemex.food_app.rest.models.response.shop.catalog.Category
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.views.SectionTitleView
import com.sydemex.food_app.ui.views.SectionTitleView_
import com.sydemex.food_app.utils.CirclePagerIndicatorDecoration
import com.sydemex.food_app.utils.dipUtil
import com.sydemex.food_app.utils.hideKeyboard
import com.sydemex.food_app.utils.image.ImageLoader
import com.sydemex.food_app.view.SocialView
import com.sydemex.food_app.rest.models.response.shop.getColors
import com.pelneto.zgallery.ZGrid
import com.pelneto.zgallery.entities.ZColor
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.activity_main.*
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.UiThread

/**
 * AndroidAnnotations generates a MainActivity_ subclass from this class, so the class and its
 * annotated methods are open.
 */
@EActivity(R.layout.activity_main)
open class MainActivity : BaseActivity(), MainView, CardMobiView, AppBarLayout.OnOffsetChangedListener {

    /**
     * Must be assigned before initializeUi runs, which reads it without a check.
     */
    private lateinit var mShopInfo: ShopInfo
    private var mShopItems: List<Category>? = null
    /**
     * A null value means the Instagram items have not loaded yet, and placeholders are shown
     * instead.
     */
    var mInstaModels: List<NewsItem>? = null

    private var mAppBarLayout: AppBarLayout? = null
    private var mIsMainFragment = false

    @InjectPresenter
    lateinit var presenter: MainPresenter

    private lateinit var imageLoader: ImageLoader

    private var mGalleryModels: List<NewsItem>? = null
    private var mActionbarHeight: Int = 0

    private lateinit var pagerView: ViewPager

    /**
     * Builds the app bar, loyalty card, side menu and the home block sections from the shop info.
     */
    @SuppressLint("WrongConstant")
    @UiThread
    open fun initializeUi() {
        mIsMainFragment = true
        val shopInfo = mShopInfo
        val items = mShopItems

        // After inflate(), a ViewStub removes itself from the hierarchy. On a repeat call this
        // lookup returns null, so the app bar is inflated only once, and mAppBarLayout keeps the
        // value from the first call.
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
            mAppBarLayout = findViewById(R.id.appBarLayout)
        }


        // Everything below requires shopInfo.params to be set; a null value throws here.
        val params = mShopInfo.params!!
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

        // Showing the loyalty card enlarges the top background to 270 dp to make room for it.
        if (params.loyalty != null && params.loyalty.card_show) {
            main_appbar_card_group.visibility = View.VISIBLE
            topBackgroundImage.layoutParams.height = dipUtil(this, 270)
            if (params.loyalty.url != "") {
                setupAnimation()
            }

        } else {
            main_appbar_card_group.visibility = View.INVISIBLE
        }

        setupToolbar()

        val p = mShopInfo.params
        if (p != null) {
            CatalogItemsObject.bToken = p.loyalty!!.url
            if (p.loyalty?.api != "") {
                CatalogItemsObject.baseUrlKardMobi = p.loyalty?.api!!
            }

            // The registration click is bound only while the user is not authorised.
            if (!CatalogItemsObject.isAutorisathion) {
                cardLayout.setOnClickListener {
                    startActivity(Intent(this, RegistrationActivity_::class.java))
                }
            }
        }



        // sid, params and the navbar logotype must be non-null, or these assignments throw. The
        // values are copied into the shared CatalogItemsObject for use by other screens.
        CatalogItemsObject.sid = mShopInfo.sid!!
        CatalogItemsObject.basketInteger = mShopInfo.params!!.basket
        CatalogItemsObject.loguURL = mShopInfo.params?.logotypes?.navbar!!
        CatalogItemsObject.arePricesDisplayed = mShopInfo.params!!.arePricesDisplayed()

        initSideMenu(shopInfo)

        val colors = shopInfo.getColors()
        // measuredHeight is 0 until the app bar has been measured. The fallback to
        // mActionbarHeight applies only when no app bar was inflated.
        applyColors(colors, View.MeasureSpec.getSize(mAppBarLayout?.measuredHeight ?: mActionbarHeight).toDouble())


        imageLoader.loadImage(this, shopInfo.params!!.bgImage, toolbarBackground)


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


        menuImageView.setOnClickListener {
            drawer.openDrawer(Gravity.START)
            hideKeyboard(this, fragmentContainer.findFocus())
        }

        // Sections are rebuilt from scratch on every call, so running this again does not
        // duplicate them.
        sectionsLayout.removeAllViews()

        if (mShopInfo.params!!.navbarButtons.buttons != null) {
            if (mShopInfo.params!!.navbarButtons.buttons!!.isNotEmpty()) {
                val socialView = SocialView(this)
                val socView = socialView.getView(mShopInfo.params!!.navbarButtons.buttons!!)
                // The social view is moved only if it already has a parent. It is then inserted
                // first in mainCoordinatorLayout, and the large Z lifts it above its siblings
                // where elevation applies (API 21+).
                if (socView.parent != null) {
                    (socView.parent as ViewGroup).removeView(socView)
                    ViewCompat.setZ(socView, 1000000000f)
                    mainCoordinatorLayout.addView(socView, 0, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
                }
                main_imageview_info.setOnClickListener(SocialInfoClickListener(socialView))
            }
        }
        // This overrides the visibility set from navbarButtons.icon: without buttons, the info
        // icon stays hidden even when an icon URL exists.
        if (mShopInfo.params!!.navbarButtons.buttons == null || mShopInfo.params!!.navbarButtons.buttons!!.isEmpty()) {
            main_imageview_info.visibility = View.GONE
        }

        var refreshTitle = false
        addLoyaltyView()

        if (shopInfo.params!!.homeBlock != null) {
            // Blocks are laid out in the order given by HomeBlockOrder, not in the order the
            // server sent them.
            for (homeBlock in shopInfo.params!!.homeBlock!!.sortedWith(HomeBlockOrder())) {
                var adapter: RecyclerViewAdapterBase? = null
                var list: List<NewsItem>? = mutableListOf()
                var title = homeBlock.title
                val item = homeBlock.type

                var onClickListener: View.OnClickListener? = null
                var quantity: Int? = null
                var layoutManager: RecyclerView.LayoutManager? = null
                var buyIntent: Intent? = null
                when (item) {

                    Constants.Type.NEWS -> {
                        onClickListener = NewsClickListener(title, this, items, shopInfo, refreshTitle)
                        quantity = shopInfo.news?.size
                        val dateformat = SimpleDateFormat("dd.MM.yyy HH:mm")
                        // Newest first. A published_at that doesn't match the pattern throws
                        // ParseException, and this branch has no catch. A null count takes 0
                        // items, which empties the list and skips the section. With 10 news items
                        // and count 3, the newest 3 are kept; with count 20, all 10 are kept.
                        list = shopInfo.news?.sortedByDescending {
                            dateformat.parse(it.published_at)
                        }
                                ?.subList(0, Math.min(shopInfo.news?.size ?: 0, (if (homeBlock.count == null) 0 else homeBlock.count.toInt())))
                        buyIntent = Intent(this, OneNewsActivity_::class.java)
                    }


                    Constants.Type.CATALOG -> {
                        onClickListener = CatalogClickListener(title, this, items, shopInfo, refreshTitle)
                        quantity = items?.size
                        if (quantity == null || quantity != 0) {
                            // Each category becomes an item with its id, its name and its first
                            // photo URL, which is used for both image fields.
                            list = items?.map { (id, name, _, photos) -> NewsItem(id.toString(), name, photos?.firstOrNull()?.url, photos?.firstOrNull()?.url) }
                            list = list?.subList(0, quantity ?: 0)
                        }
                        buyIntent = Intent(this, CatalogItemsActivity_::class.java)
                    }

                    Constants.Type.PAGES -> {
                        // quantity counts the configured page ids, not the active pages that pass
                        // the filter below, so the shown "(n)" can differ from the number of
                        // items.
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

                        if (homeBlock.id != null) {
                            list = shopInfo.infoPages!!
                                    .filter { item -> item.active && homeBlock.id.contains(item.id.toLong()) }
                                    .map { page -> NewsItem(page.id.toString(), page.title, page.image, page.image) }

                            // The list is cut to count only when it holds at least that many
                            // pages; shorter lists are kept whole.
                            if (homeBlock.count != null && homeBlock.count.toInt() > 0 && list!!.size >= homeBlock.count.toInt()) {
                                list = list.subList(0, homeBlock.count.toInt())

                            }
                        }
                    }

                    Constants.Type.INSTAGRAM -> {
                        quantity = homeBlock.count?.toInt()
                        try {
                            // Until the Instagram models arrive, the section shows count
                            // placeholders with ids "1".."n", and fillInsta is asked to load the
                            // real ones.
                            if (mInstaModels == null) {
                                list = (1..(quantity
                                        ?: 0)).map { NewsItem(it.toString()) }
                                fillInsta(quantity ?: 0, shopInfo, items)

                            } else {
                                // If mInstaModels holds fewer than count items, subList throws.
                                // The catch below leaves list as the empty list it started with,
                                // so the section is skipped.
                                list = mInstaModels?.subList(0, (quantity ?: 0))
                            }


                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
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
                        // The Instagram profile link rides on the gallery intent as its data.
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
                    Constants.Type.GALLERY -> {
                        quantity = homeBlock.count?.toInt() ?: 0
                        try {
                            if (mGalleryModels == null) {
                                // A count of 0 gives the empty range 1..0, so the section is
                                // skipped even though the gallery request below is still sent.
                                list = (1..quantity).map { NewsItem(it.toString()) }
                                Preferences.getSid(this)?.let { presenter.getGallery(it, quantity) }
                            } else {
                                // Loaded gallery models are shown in full; count limits only the
                                // placeholders.
                                list = mGalleryModels
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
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
                    Constants.Type.SLIDER -> {
                        title = ""
                        quantity = shopInfo.imagesListFoSlider.size
                        if (quantity != 0) {
                            list = shopInfo.imagesListFoSlider.map { NewsItem("", "", it.url, null, null, "") }
                        }
                    }
                }


                // A block is skipped only when its list exists and is empty. A null list, such as
                // CATALOG with null items, still gets a title and a view.
                if (list != null && list.isEmpty()) {

                } else {
                    val constructionTitle: SectionTitleView
                    // refreshTitle is true only for the block right after one whose title was ""
                    // (the SLIDER block). It is read once here and reset, so it affects a single
                    // title. Listeners built above received the value from before this reset,
                    // since a Boolean is passed by value.
                    if (refreshTitle) {
                        // A count is appended unless displayCountInCategory is exactly 0, giving
                        // for example "News (5)".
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
                    constructionTitle.setOnClickListener(onClickListener)
                    // This checks the local title, which SLIDER sets to "", not homeBlock.title
                    // used in bind. A block with an empty title is never added and instead marks
                    // the next title.
                    if (title != "") {
                        sectionsLayout.addView(constructionTitle)
                    } else {
                        refreshTitle = true
                    }

                    val recyclerView = RecyclerView(this)
                    val pager = ViewPager(this)


                    recyclerView.isNestedScrollingEnabled = false
                    // Display types other than the three listed fall back to the offers list.
                    when (homeBlock.display) {
                        Constants.HomeBlockDisplay.SINGLE -> {
                            if (homeBlock.type != Constants.Type.SLIDER) {
                                adapter = NewsDisplayAdapter()
                                layoutManager = LinearLayoutManager(this)
                            }
                        }
                        Constants.HomeBlockDisplay.GRID   -> {
                            if (homeBlock.type == Constants.Type.GALLERY) {
                                adapter = GallaryGridDisplayAdapterActivity()
                                layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL)
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    if (homeBlock.count != null) {
                                        // Rounds count/2 up for whole counts, so count 5 gives 3
                                        // and count 4 gives 2. The other side uses Math.round on
                                        // the shown quantity, so 5 gives 3 (round(2.5) = 3).
                                        // quantity must be non-null here. If the count allows at
                                        // least as many columns as the data needs, a 2-column
                                        // vertical grid is used. Otherwise a horizontal staggered
                                        // grid with serverCoutn rows is used; for example, count 4
                                        // and quantity 10 gives 2 < 5, so 2 rows.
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
                                    adapter = GridDisplayAdapterActivity(false)
                                    layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                                }
                            }
                        }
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
                            adapter = OffersAdapter()
                            layoutManager = LinearLayoutManager(this)
                        }
                    }

                    // The adapter is filled only on the RecyclerView path; the ViewPager path
                    // takes its images directly from the shop info.
                    layoutManager?.let {
                        recyclerView.layoutManager = it
                        list?.let { nonNull -> adapter?.addAll(nonNull) }
                    }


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

                    // setPaddingRelative exists on View from API 17; ViewCompat covers older
                    // versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        recyclerView.setPaddingRelative(dipUtil(this, 5), 0, dipUtil(this, 5), 0)
                    } else {
                        ViewCompat.setPaddingRelative(recyclerView, dipUtil(this, 5), 0, dipUtil(this, 5), 0)
                    }

                    // No layout manager is left only for a SINGLE display with SLIDER type. That
                    // case is shown as a ViewPager over imagesListFoSlider instead of the
                    // RecyclerView.
                    if (layoutManager != null) {
                        sectionsLayout.addView(recyclerView)
                    } else {
                        val displaymetrics = DisplayMetrics()
                        windowManager.defaultDisplay.getMetrics(displaymetrics)
                        val width = displaymetrics.widthPixels

                        pagerView = createViewPager(shopInfo.imagesListFoSlider)
                        val indicatorView = createIndicator(pagerView)
                        // The pager height is half the screen width, giving 2:1; for example, 1080
                        // px wide gives 540 px tall.
                        sectionsLayout.addView(pagerView, width, width / 2)
                        sectionsLayout.addView(indicatorView)
                        runSlider()
                    }


                }

            }
        }

        icSearch.setOnClickListener {
            val inten = Intent(this, CatalogSearchActivity_()::class.java)
            startActivity(inten)
        }

        // A launch with data, such as a deep link, sets up the toolbar again before the intent is
        // handled.
        if (intent.data != null) {
            setupToolbar()
            handleIntent(intent)
        }
        shopFieldToCatalogItemObject()

    }
}
