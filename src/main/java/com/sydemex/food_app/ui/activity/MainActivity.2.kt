package com.sydemex.food_app.ui.activity

import android.animation.Animator
import android.animation.AnimatorInflater
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.support.annotation.ColorInt
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.sydemex.food_app.BuildConfig
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.models.Colors
import com.sydemex.food_app.mvp.views.CardMobiView
import com.sydemex.food_app.mvp.views.MainView
import com.sydemex.food_app.rest.models.response.shop.ShopInfo
import com.sydemex.food_app.storage.Stamp
import com.sydemex.food_app.ui.fragments.drawer.ScopeFragment
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.luminanceCompat
import com.sydemex.food_app.utils.setColor
import kotlinx.android.synthetic.main.activity_main.*
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_main)
class MainActivity : BaseActivity(), MainView, CardMobiView, AppBarLayout.OnOffsetChangedListener {
    private var currentFragment: Fragment? = null
    private var mAppBarLayout: AppBarLayout? = null
    /**
     * -1 means no app bar offset has been reported yet. applyColors only replays the offset once a
     * real value is stored.
     */
    private var mAppBarOffset = -1
    private var mIsMainFragment = false
    private lateinit var mShopInfo: ShopInfo

    private var mIsBackVisible = false
    private var isRunAnim = true

    private var mButtonColor: Int = 0
    private var mNavBarColor: Int = 0
    private var mTabbarColor: Int = 0

    private fun setupAnimation() {

        if (CatalogItemsObject.isAutorisathion()) {


            val halfOutAnimator = AnimatorInflater.loadAnimator(this, R.animator.out_animation)
            val halfInAnnimator =  AnimatorInflater.loadAnimator(this, R.animator.in_animation)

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

            // A large camera distance keeps the rotated card from looking distorted or clipped
            // during the flip. It scales with density, so on a 2.0 density screen it is 16000.
            val scale = resources.displayMetrics.density * 8000

            findViewById<FrameLayout>(R.id.cardLayout).cameraDistance = scale
            findViewById<FrameLayout>(R.id.backCardLayout).cameraDistance = scale

            // The front and back flips are two animator pairs. Each pair rotates one layout out
            // and the other in at the same time.
            findViewById<FrameLayout>(R.id.cardLayout).setOnClickListener {

                // The shared listener clears this flag when any flip animator starts and sets it
                // again when one ends, so taps during a flip are ignored.
                if (isRunAnim) {
                    // back view  visible or not
                    if (!mIsBackVisible) {

                        // set animation for vertical rotation
                        halfOutAnimator.start()
                        halfInAnnimator.start()
                        // Flipped as soon as the animators start, not when they end, so the next
                        // accepted tap runs the opposite pair.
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

        Stamp.encrypt(stamp, this)
    }
    //endregion

    private fun setupInfoIcon(context: Context, @ColorInt circleColor: Int, @ColorInt stripesColor: Int) {

        // Throws if params is null. mShopInfo must be assigned before this runs, or the lateinit
        // access throws.
        if (mShopInfo.params!!.navbarButtons.icon != "") {

            val info : LayerDrawable
            if (Build.VERSION.SDK_INT >= 21)
                info = resources.getDrawable(R.drawable.ic_info, context.getTheme()) as LayerDrawable
            else
                info = resources.getDrawable(R.drawable.ic_info) as LayerDrawable

            val d1 = info.getDrawable(0)
            changeColor(d1, circleColor)

            // With a custom icon, the drawable becomes the background and only its circle layer is
            // recolored. The stripes come from the image view's color filter.
            main_imageview_info.setColorFilter(stripesColor)
            main_imageview_info.setBackgroundDrawable(info)

        }
        else {

            val info : LayerDrawable
            if (Build.VERSION.SDK_INT >= 21)
                info = resources.getDrawable(R.drawable.ic_info_hard, context.getTheme()) as LayerDrawable
            else
                info = resources.getDrawable(R.drawable.ic_info_hard) as LayerDrawable

            val d1 = info.getDrawable(0)
            changeColor(d1, circleColor)

            // In these layered icons, layer 0 is the circle and layer 1 is the stripes. The
            // resource must be a LayerDrawable with at least two layers, or the cast or index
            // fails.
            val d2 = info.getDrawable(1)
            changeColor(d2, stripesColor)

            main_imageview_info.setImageDrawable(info)

        }

    }

    private fun setupSearchIcon(context: Context, @ColorInt circleColor: Int, @ColorInt stripesColor: Int) {

        val search : LayerDrawable
        if (Build.VERSION.SDK_INT >= 21)
            search = resources.getDrawable(R.drawable.search_drawable, context.getTheme()) as LayerDrawable
        else
            search = resources.getDrawable(R.drawable.search_drawable) as LayerDrawable

        val d1 = search.getDrawable(0)
        changeColor(d1, circleColor)

        val d2 = search.getDrawable(1)
        changeColor(d2, stripesColor)

        icSearch.setImageDrawable(search)

    }

    private fun setupCancelIcon(context: Context, @ColorInt circleColor: Int, @ColorInt stripesColor: Int) {

        val search : LayerDrawable
        if (Build.VERSION.SDK_INT >= 21)
            search = resources.getDrawable(R.drawable.ic_cancel, context.getTheme()) as LayerDrawable
        else
            search = resources.getDrawable(R.drawable.ic_cancel) as LayerDrawable

        val d1 = search.getDrawable(0)
        changeColor(d1, circleColor)

        val d2 = search.getDrawable(1)
        changeColor(d2, stripesColor)

    }

    @SuppressLint("NewApi")
    fun applyColors(colors : Colors<Int, Int, Int>, offset: Double) {



        mButtonColor = colors.buttonColor
        mNavBarColor = colors.navbarColor
        mTabbarColor = colors.toolbarElColor

        val navigationViewIconsList = ColorStateList.valueOf(Color.WHITE)
        val listToSetupColorItems = ArrayList<View?>()

        collapsingToolbarLayout.setContentScrimColor(mNavBarColor)

        val lum = luminanceCompat(mNavBarColor)

        var scrimStatusBarColor : Int

        // A navbar color with luminance 0.8 or more gives a black status bar scrim instead, so
        // pure white (luminance 1.0) yields black.
        if (lum < 0.8)
            scrimStatusBarColor = mNavBarColor
        else
            scrimStatusBarColor = Color.BLACK

        collapsingToolbarLayout.setStatusBarScrimColor(scrimStatusBarColor)

        if (Build.VERSION.SDK_INT >= 21)
            window.statusBarColor = scrimStatusBarColor

        // Replays the last app bar offset so colors that depend on it are redrawn with the new
        // palette. This only happens while the main fragment is shown.
        if (mAppBarLayout != null && mAppBarOffset != -1 && mIsMainFragment) {
            onOffsetChanged(mAppBarLayout, mAppBarOffset)
        }

        navigationView.itemIconTintList = navigationViewIconsList
        navigationView.setItemTextColor(navigationViewIconsList)

        val colorStates = StateListDrawable()
        // StateListDrawable uses the first state that matches. Checked items take the button color
        // and all others take the unchecked background.
        colorStates.addState(intArrayOf(android.R.attr.state_checked), ColorDrawable(mButtonColor))
        if (Build.VERSION.SDK_INT >= 21)
            colorStates.addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.item_drawer_bg_unchecked, theme))
        else
            colorStates.addState(intArrayOf(-android.R.attr.state_checked), resources.getDrawable(R.drawable.item_drawer_bg_unchecked))

        navigationView.setItemBackground(colorStates)


        // Assumes the navigation view has at least one header.
        var headerView = navigationView.getHeaderView(0)

        if (BuildConfig.SCOPE_ID != null) {

            listToSetupColorItems.add(headerView.findViewById(R.id.companyNameScope))

            if (Build.VERSION.SDK_INT >= 17) {

                val cardAccountBalance = headerView.findViewById<TextView>(R.id.companyNameScope)
                // Index 2 of the relative compound drawables is the end drawable. The relative API
                // only exists from API 17.
                val dr = cardAccountBalance.getCompoundDrawablesRelative().get(2)
                changeColor(dr, Color.WHITE)
            }
        }

        else listToSetupColorItems.add(headerView.findViewById(com.ruchnayalepka.lepkaapp.R.id.companyName))

        setColor(listToSetupColorItems, Color.WHITE)

        // Copied to a local because a mutable property cannot be smart-cast to ScopeFragment.
        val fragment = currentFragment
        if (fragment is ScopeFragment) {
            fragment.setColors(colors)
            fragment.applyColors()
        }
    }



}
