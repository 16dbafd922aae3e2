package com.sydemex.food_app.ui.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.gson.Gson
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.PictureFragmentAdapter
import com.sydemex.food_app.mvp.views.CardMobiView
import com.sydemex.food_app.mvp.views.MainView
import com.sydemex.food_app.rest.models.response.shop.MainImagesSlider
import com.sydemex.food_app.rest.models.response.shop.infopage.InfoPageModel
import com.sydemex.food_app.ui.fragments.PdfViewFragment
import com.sydemex.food_app.ui.fragments.PictureFragment
import com.sydemex.food_app.ui.fragments.drawer.InfoPageFragment
import com.sydemex.food_app.ui.fragments.drawer.InfoPageWebFragment
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.dipUtil
import com.viewpagerindicator.CirclePageIndicator
import org.androidannotations.annotations.EActivity
import org.jetbrains.anko.*
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable

@EActivity(R.layout.activity_main)
open class MainActivity : BaseActivity(), MainView
        , CardMobiView, AppBarLayout.OnOffsetChangedListener {

    companion object

    // Both the page listener and runSlider write this value.
    private var currentpage: Int = 0

    // These colors are read when the views are built, so they must be set before logInView or
    // createIndicator runs. A value of 0 is fully transparent.
    var mButtonColor = 0
    var mNavBarColor = 0

    @Nullable
    fun logInView(): View? {
        val viewLayout = LinearLayout(this).linearLayout {
            backgroundColor = mButtonColor


            linearLayout {
                lparams(WRAP_CONTENT, WRAP_CONTENT) {
                    // These match-parent sizes override the wrap-content values passed to lparams.
                    height = matchParent
                    width = matchParent
                }
                // This tint is drawn over the outer layout's button-colored background.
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
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    }
                }.lparams(WRAP_CONTENT, WRAP_CONTENT) {
                    // The button is 100 by 30 dp, with 10 dp between it and the text above.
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

    private fun createViewPager(list: List<MainImagesSlider>): ViewPager {
        val pagerView = ViewPager(this)
        pagerView.scrollBarFadeDuration
        pagerView.id = android.R.id.candidatesArea

        val fragmentAdapter = PictureFragmentAdapter(supportFragmentManager)

        fragmentAdapter.setClickListener(object : PictureFragmentAdapter.PictureClickListener {
            override fun onPictureClicked() {

                val link = list[pagerView.currentItem].link
                mShopItems

                // Links of nine characters or fewer, including the empty one, do nothing. Longer
                // links either start with "marketApp" and open a screen inside the app, or open
                // the slide's url.
                if (link != "" && link.length > 9) {
                    if (link.substring(0, 9) == "marketApp") {
                        // The four characters at index 12 to 15 choose the target, and any value
                        // other than "news" or "cata" opens nothing. Its id is read from index 20
                        // for news and from index 23 for a category.
                        when (link.substring(12, 16)) {
                            "news" -> {
                                val id = link.substring(20)
                                // Every news item whose id matches starts its own activity. The
                                // news list must not be null here.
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
                                    Gson().toJson(mShopItems?.find { id == id })
                                )

                                startActivity(intent)
                            }
                        }
                    } else {
                        // This opens the slide's url, not its link, through ACTION_VIEW.
                        val address = Uri.parse(list[pagerView.currentItem].url)
                        val openlinkIntent = Intent(Intent.ACTION_VIEW, address)
                        startActivity(openlinkIntent)
                    }
                }
            }

        })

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

            override fun onPageSelected(position: Int) {
                // This keeps the auto-slider going on from a page the user swiped to.
                currentpage = position
            }
        })

        return pagerView
    }

    private fun createIndicator(pager: ViewPager): View {
        val indicator = CirclePageIndicator(this)
        indicator.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This padding is in raw pixels, not dp.
        indicator.setPadding(0, 10, 0, 0)
        val scale = resources.displayMetrics.density
        // This converts 3 dp to pixels with a rounding offset. At a density of 2.0 the radius is
        // 6.5.
        indicator.setRadius((3 * scale + 0.5).toFloat())
        indicator.setFillColor(mNavBarColor)
        indicator.setViewPager(pager)

        return indicator
    }

    // Each run schedules the next one 5000 ms later, so the slider keeps advancing and wraps after
    // the last page. With 3 pages it goes 0, 1, 2, 0. Handler() binds to the calling thread's
    // Looper.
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

    fun showInfoPagesFragment(@NotNull infoPage: InfoPageModel, isShowBackBtn: Boolean) {
        when {
            // With no link, the page content is shown by InfoPageFragment.
            infoPage.link == null -> {
                supportFragmentManager
                    .beginTransaction()
                    .replace(com.ruchnayalepka.lepkaapp.R.id.fragmentContainer,
                        InfoPageFragment.newInstance(infoPage, isShowBackBtn) as Fragment)
                    .commit()
            }
            // The ".pdf" check ignores case. Any other non-null link goes to the web fragment.
            infoPage.link.endsWith(".pdf", true) -> {
                val fragment = PdfViewFragment.newInstance(isShowBackBtn, infoPage)
                supportFragmentManager.beginTransaction()
                    .replace(com.ruchnayalepka.lepkaapp.R.id.fragmentContainer, fragment as Fragment)
                    .commit()
            }
            else -> {
                val fragment =
                    InfoPageWebFragment.newInstance(infoPage, isShowBackBtn)
                // The container's views are cleared before the web fragment replaces its contents.
                findViewById<FrameLayout>(R.id.fragmentContainer).removeAllViews()
                supportFragmentManager
                    .beginTransaction()
                    .replace(com.ruchnayalepka.lepkaapp.R.id.fragmentContainer, fragment as Fragment)
                    .commit()
            }
        }
    }
}
