/*
 * Shows one info page (HTML text, contact rows and an optional header image) under a collapsing
 * app bar, with colours taken from `colors`. newInstance stores the model as JSON and picks the
 * layout from whether image2 is a non-blank String. onViewCreated binds that stored copy at once,
 * then asks the presenter for a fresh page, which onPageReceived binds again. bind sets up the
 * toolbar, reveals the filled contact rows and wires click listeners that read their values back
 * from hidden TextViews. When the navbar is hidden, app bar offsets recolour the menu icon through
 * onOffsetChanged.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.view.ViewCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.google.gson.Gson
import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.presenters.InfoPagePresenter
import com.sydemex.food_app.mvp.views.InfoPageView
import com.sydemex.food_app.rest.models.response.shop.infopage.InfoPageModel
import com.sydemex.food_app.ui.activity.MainActivity
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.ui.activity.MapsActivity
import com.sydemex.food_app.utils.MyWewbViewClient
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.failConnected
import com.sydemex.food_app.utils.setColor
import com.sydemex.food_app.utils.setupMenuIcon
import com.sydemex.food_app.utils.image.GlideImageLoader
import com.sydemex.food_app.utils.image.ImageLoader

import org.androidannotations.annotations.EFragment

@EFragment
open class InfoPageFragment: BaseFragment(), InfoPageView,
    AppBarLayout.OnOffsetChangedListener {

    /**
     * Subtracted from the app bar height in onOffsetChanged to get the range over which colours
     * are blended.
     */
    private var mActionbarHeight = 0

    /**
     * Reused on each offset change to blend two ARGB colours.
     */
    private val mArgbEvaluator = ArgbEvaluator()

    @InjectPresenter
    lateinit var presenter: InfoPagePresenter

    companion object {
        private val KEY = "key"
        private val KEY_LAYOUT = "layout"
        /**
         * Read as a Long by getInfopage; newInstance does not set it, so the caller must add it to
         * the arguments for a refresh to happen.
         */
        val ID = "id"
        private val ISSHOWBACKBTN = "isShowBackBtn"
        fun newInstance(infoPage: InfoPageModel, isShowBackBtn: Boolean): InfoPageFragment{
            val args = Bundle().apply {
                putString(KEY, Gson().toJson(infoPage))
                // For example, image2 = "a.jpg" selects the with-image layout, while image2 = "
                // ", null or a non-String value selects the layout without an image; bind later
                // checks this same id.
                putInt(KEY_LAYOUT, if (infoPage.image2 is String && infoPage.image2.isNotBlank()) R.layout.fragment_info_page_with_image else R.layout.fragment_info_page_without_image)
                putBoolean(ISSHOWBACKBTN, isShowBackBtn)
            }
            return InfoPageFragment_.builder().build().apply { arguments = args }
        }
    }


    /**
     * The retry lambda runs getInfopage again, so a retry repeats the same presenter request.
     */
    override fun failGetInfoPage() {
        failConnected({ getInfopage() }, context)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        Log.d(MainActivity::class.java.simpleName, "onOffsetChanged: $verticalOffset")
        if (appBarLayout == null)
            throw NullPointerException()
        val maxOffset = appBarLayout.height - mActionbarHeight
        // Maps the offset to 1.0 when fully expanded and 0.0 when collapsed: with a height of 300
        // and an offset of -150, 1 + (1/300)·(-150) = 0.5, and coerceIn clamps overshoot.
        val scaledOffset = (1.0 + 1.0 / maxOffset * verticalOffset).coerceIn(0.0, 1.0)
        // ArgbEvaluator gives the start colour at fraction 0 and the end colour at 1, so these two
        // results swap the navbar and element colours as the bar collapses.
        val navbarColor = mArgbEvaluator.evaluate(scaledOffset.toFloat(), colors.toolbarElColor, colors.navbarColor) as Int
        val tabbarColor = mArgbEvaluator.evaluate(scaledOffset.toFloat(), colors.navbarColor, colors.toolbarElColor) as Int

        val isShowBackBtn = arguments.getBoolean(ISSHOWBACKBTN)
        // With a back button there is no menu icon to recolour, so the blend is computed but not
        // applied.
        if (!isShowBackBtn) {
            setupMenuIcon(view.findViewById<Toolbar>(R.id.fragmentToolbar), context, tabbarColor, navbarColor)
        }
    }


    /**
     * Inflates the layout id chosen in newInstance, so the arguments must be set before the view
     * is created.
     */
    override fun onCreateView(inflater: LayoutInflater?,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?) = inflater?.inflate(arguments.getInt(KEY_LAYOUT), container,false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding the stored copy first fills the page before the network reply arrives.
        arguments.getString(KEY)?.apply {
            val infoPage = Gson().fromJson(this, InfoPageModel::class.java)
            bind(infoPage)
        }
        getInfopage()
        this.view.findViewById<WebView>(R.id.contentText)
            .scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
    }

    fun getInfopage() {
        // -1 marks a missing ID, and in that case no request is sent.
        val id = arguments.getLong(ID, -1)
        if (id != -1L) {
            presenter.getInfoPage(id.toString())
        }
    }

    override fun onPageReceived(infoPage: InfoPageModel) {
        bind(infoPage)
    }

    /**
     * Picks one of three navigation icons: a back arrow on a faint backdrop (back button, navbar
     * hidden), a cross (back button, navbar shown) or the menu icon (no back button). Each must be
     * a LayerDrawable or a TypeCastException is thrown.
     */
    fun setupToolbar(isShowNavbar: Boolean){
        view.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
            .setContentScrimColor(colors.navbarColor)
        // Stores the toolbar in the inherited field that bind and applyColors later use.
        toolbar = view?.findViewById(com.ruchnayalepka.lepkaapp.R.id.fragmentToolbar) ?: throw TypeCastException()
        val isShowBackBtn = arguments.getBoolean(ISSHOWBACKBTN)
        if (isShowBackBtn) {
            if (!isShowNavbar) {
                toolbar = view?.findViewById(com.ruchnayalepka.lepkaapp.R.id.fragmentToolbar) ?: throw TypeCastException()
                val navIcon = (resources.getDrawable(R.drawable.back_btn_with_backgraund) as? LayerDrawable)
                    ?: throw TypeCastException()
                changeColor(navIcon.getDrawable(0), colors.navbarColor)
                // Alpha 50 of 255 leaves the backdrop layer mostly transparent behind the arrow.
                navIcon.getDrawable(0).alpha = 50
                changeColor(navIcon.getDrawable(1), colors.toolbarElColor)
                toolbar.navigationIcon = navIcon
                toolbar.title = ""
                // The toolbar becomes the support action bar only when the host is MainActivity_;
                // other hosts keep the icon alone.
                if ((activity as? MainActivity_) != null)
                    (activity as MainActivity_).setSupportActionBar(toolbar)
            } else {
                toolbar = view?.findViewById(com.ruchnayalepka.lepkaapp.R.id.fragmentToolbar) ?: throw TypeCastException()
                // The themed getDrawable overload exists only from Lollipop on, so older devices
                // use the untheme'd one.
                val navIcon = (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    resources.getDrawable(R.drawable.cross_with_circle_bg) as? LayerDrawable
                else
                    resources.getDrawable(R.drawable.cross_with_circle_bg, context.theme) as? LayerDrawable)
                    ?: throw TypeCastException()
                changeColor(navIcon.getDrawable(0), colors.toolbarElColor)
                toolbar.navigationIcon = navIcon
                if ((activity as? MainActivity_) != null)
                    (activity as MainActivity_).setSupportActionBar(toolbar)
            }
        } else {
            val navIcon = (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                resources.getDrawable(R.drawable.menu) as? LayerDrawable
            else
                resources.getDrawable(R.drawable.menu, context.theme) as? LayerDrawable)
                ?: throw TypeCastException()
            changeColor(navIcon.getDrawable(0), colors.toolbarElColor)
            changeColor(navIcon.getDrawable(1), colors.navbarColor)
            view.findViewById<Toolbar>(R.id.fragmentToolbar)
                .navigationIcon = navIcon
            if ((activity as? MainActivity_) != null)
                (activity as MainActivity_).setSupportActionBar(toolbar)
        }
    }

    /**
     * Can run twice, once for the stored page and once for the fetched one. Rows are only ever
     * made visible here, so a field that later turns blank keeps its earlier row shown.
     */
    private fun bind(infoPage: InfoPageModel){
        view.findViewById<WebView>(R.id.contentText)
            .webViewClient = MyWewbViewClient()
        view.findViewById<WebView>(R.id.contentText).settings.javaScriptEnabled = true
        setupToolbar(infoPage.isShowNavbar)
        // A hidden navbar turns the bars transparent so the content or image shows through, and
        // colour changes then follow the scroll.
        if (infoPage.isShowNavbar.not()) {
            view.findViewById<Toolbar>(R.id.fragmentToolbar)
                .setBackgroundColor(Color.TRANSPARENT)
            view.findViewById<AppBarLayout>(R.id.appBarLayout)
                .setBackgroundColor(Color.TRANSPARENT)
            val layoutParams = (view.findViewById<NestedScrollView>(R.id.scrollView).layoutParams as? android.support.design.widget.CoordinatorLayout.LayoutParams) ?: throw TypeCastException()
            // A blank or null image removes the scroll view's CoordinatorLayout behavior, so the
            // app bar no longer controls where the content sits.
            if ((infoPage.image2 as? String)?.trim() == "")
                layoutParams.behavior = null
            if (infoPage.image2 == null)
                layoutParams.behavior = null
            // With an image, the placeholder and darkening overlay are hidden and the image
            // margins are zeroed so it fills the bar.
            if (arguments.getInt(KEY_LAYOUT) == R.layout.fragment_info_page_with_image) {
                view.findViewById<View>(R.id.viewForImage).visibility = View.GONE
                val paramsImage = (view.findViewById<ImageView>(R.id.infoImage).layoutParams as? CollapsingToolbarLayout.LayoutParams) ?: throw TypeCastException()
                paramsImage.setMargins(0, 0, 0, 0)
                view.findViewById<ImageView>(R.id.infoImage).requestLayout()

                view.findViewById<ImageView>(R.id.darkeningmage).visibility = View.GONE

                view.findViewById<NestedScrollView>(R.id.scrollView).requestLayout()
            } else {
                // With no collapsing image the app bar does not move, so the scroll position
                // stands in for its offset: scrollY 450 gives -450/100 = -4, which at a bar height
                // of 200 blends at 0.98.
                view.findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(
                    NestedScrollView.OnScrollChangeListener { scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
                        onOffsetChanged(
                            view.findViewById(R.id.appBarLayout),
                            -scrollY / 100
                        )
                    })
            }
            // The very large Z keeps the app bar drawn above the scrolling content.
            ViewCompat.setZ(view.findViewById(R.id.appBarLayout),
                5000000f)
            view.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(this)
        }
        if (infoPage.isShowNavbar.not()) {
            toolbar?.title = ""
        } else {
            toolbar?.title = infoPage.title
        }
        // Each filled field shows its row and stores the value in a hidden TextView, which the
        // click listeners in initClickListeners read back.
        if (infoPage.tel.isNullOrBlank().not()) {
            view.findViewById<LinearLayout>(R.id.callLayout).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.phoneText).text = infoPage.tel
            view.findViewById<TextView>(R.id.phoneText).visibility = View.GONE
        }
        if (infoPage.site.isNullOrBlank().not()) {
            view.findViewById<LinearLayout>(R.id.siteLayout).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.siteText).text = infoPage.site
            view.findViewById<TextView>(R.id.siteText).visibility = View.GONE
        }
        if (infoPage.email.isNullOrBlank().not()) {
            view.findViewById<LinearLayout>(R.id.emailLayout).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.emailText).text = infoPage.email
            view.findViewById<TextView>(R.id.emailText).visibility = View.GONE
        }
        if (infoPage.map.isNullOrBlank().not()) {
            view.findViewById<LinearLayout>(R.id.addressLayout).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.addressText).text = infoPage.map
            view.findViewById<TextView>(R.id.addressText).visibility = View.GONE
        }
        if (infoPage.content.isNullOrBlank().not()) {
            view.findViewById<WebView>(R.id.contentText).visibility = View.VISIBLE
            view.findViewById<WebView>(R.id.contentText)
                .loadDataWithBaseURL(null, infoPage.content, "text/html","UTF-8", null)
        }
        val imageLoader: ImageLoader = GlideImageLoader()
        // The image loads only for a non-blank String; other image2 values leave the ImageView
        // empty.
        if ((infoPage.image2 as? String)?.isNotBlank() == true)
            imageLoader.loadImage(context, infoPage.image2,
            view.findViewById<ImageView>(R.id.infoImage))
        initClickListeners(infoPage.lat, infoPage.lng)
    }

    /**
     * Listeners go on all rows, but only rows shown by bind can be tapped. The address row gets a
     * listener only when both coordinates are non-null.
     */
    private fun initClickListeners(lat: String?, lng: String?){
        view.findViewById<LinearLayout>(R.id.callLayout).setOnClickListener {
            startActivity(Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:${view.findViewById<TextView>(R.id.phoneText).text}")))
        }
        view.findViewById<LinearLayout>(R.id.siteLayout).setOnClickListener {
            var site = view.findViewById<TextView>(R.id.siteText).text.toString()
            if (!site.startsWith("http", true)) site = "http" + "://" + site
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(site)))
        }
        view.findViewById<LinearLayout>(R.id.emailLayout).setOnClickListener {
            var mailto = view.findViewById<TextView>(R.id.emailText).text.toString()
            mailto = if (mailto.startsWith("mailto:")) mailto else "mailto:$mailto"
            val emailIntent = Intent(Intent.ACTION_VIEW)
            emailIntent.data = Uri.parse(mailto)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationName(context))
            startActivity(Intent.createChooser(emailIntent, "Chooser Title"))
        }
        if (lat != null && lng != null) {
            view.findViewById<LinearLayout>(R.id.addressLayout).setOnClickListener {
                val intent = Intent(context, MapsActivity::class.java)
                // The coordinates are passed on as strings, unparsed.
                intent.putExtra("latitude", lat)
                intent.putExtra("longitude", lng)
                startActivity(intent)
            }
        }
    }

    /**
     * Moves the app bar by swapping in a fresh AppBarLayout.Behavior, resetting it to offset 0 and
     * feeding it a simulated nested pre-scroll of offsetPx.
     */
    private fun setAppBarOffset(offsetPx: Int) {
        val params = view.findViewById<AppBarLayout>(R.id.appBarLayout).layoutParams as? android.support.design.widget.CoordinatorLayout.LayoutParams
            ?: throw TypeCastException()
        //Set the behavior of the app bar to change the offset
        val behavior = AppBarLayout.Behavior()
        behavior.setTopAndBottomOffset(0)
        behavior.onNestedPreScroll(view.findViewById<CoordinatorLayout>(R.id.coordinatorLayout),
            view.findViewById<AppBarLayout>(R.id.appBarLayout), null, 0, offsetPx, intArrayOf(0, 0))
        params.behavior = behavior
        view.findViewById<AppBarLayout>(R.id.appBarLayout).layoutParams = params
    }

    /**
     * The toolbar background is set only from Jelly Bean on. The contact TextViews are tinted even
     * while hidden, so they are already coloured if shown.
     */
    override fun applyColors(){
        val navbarColor = colors.navbarColor
        val tabbarColor = colors.toolbarElColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.background = ColorDrawable(navbarColor)
        }
        toolbar.setTitleTextColor(tabbarColor)
        val colorViews = ArrayList<TextView>()
        colorViews.addAll(listOf(
            view.findViewById(R.id.phoneText),
            view.findViewById(R.id.siteText),
            view.findViewById(R.id.emailText),
            view.findViewById(R.id.addressText)
        ))
        setColor(colorViews, colors.buttonColor)
    }

    /**
     * A labelRes of 0 means the label is a literal string instead of a resource, so
     * nonLocalizedLabel is used; the result becomes the email subject.
     */
    private fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        return if (stringId == 0)
            applicationInfo.nonLocalizedLabel.toString()
        else
            context.getString(stringId)
    }
}
