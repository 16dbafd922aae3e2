/*
 * Abstract base for fragments whose toolbar carries a logo and a cart badge. onViewCreated loads
 * the saved colors and sets up the toolbar: the logo image, the logo click, the cart label and the
 * cart button. It then tints the toolbar, shows the stored cart total, and only then registers on
 * EventBus, so each CartEvent animates the new total. The steps depend on that order: the label
 * factory reads colors, applyColors needs toolbar, and setCardPrice needs cartPriceText.
 * onDestroyView unregisters, pairing with the register call each time the view is built.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.ViewSwitcher
import com.arellomobile.mvp.MvpAppCompatFragment
import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.YoYo
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.models.Colors
import com.sydemex.food_app.mvp.models.events.CartEvent
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.CartActivity_
import com.sydemex.food_app.ui.activity.MainActivity
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.utils.RobotoMediumTextView
import com.sydemex.food_app.utils.ShakeAnimator
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.setupMenuIcon
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Fragment with working toolbar.
 */
abstract class BaseFragmentWithLogo : MvpAppCompatFragment() {

    /**
     * Non-null only when cartLabelWithLogo is a TextSwitcher; otherwise setCardPrice does nothing.
     */
    var cartPriceText: TextSwitcher? = null

    lateinit var colors: Colors<Int, Int, Int>

    lateinit var toolbar: Toolbar

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before setupToolbar, since setFactory creates the switcher's two child views
        // immediately and each reads colors.navbarColor.
        colors = Preferences.getColors(context)
        setupToolbar()
        applyColors()
        // toInt() drops any fraction of the stored total, and the first value appears without
        // animation.
        setCardPrice(Preferences.getCartTotal(context).toInt(), false)
        EventBus.getDefault().register(this)
    }

    @CallSuper
    open fun setupToolbar() {
        toolbar = view?.findViewById<View>(R.id.fragmentToolbarWithLogo) as Toolbar

        val cart = toolbar.findViewById<View>(R.id.cartLabelWithLogo)

        // Glide loads the logo asynchronously from CatalogItemsObject.loguURL into toolbar_logo,
        // so the layout must contain that ImageView.
        Glide.with(context)
                .load(CatalogItemsObject.loguURL)
                .into(view.findViewById<ImageView>(R.id.toolbar_logo))

        view.findViewById<ImageView>(R.id.toolbar_logo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                var i = Intent(context, MainActivity_::class.java)
                // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity_ is brought forward and
                // activities above it are finished. The intent then reaches it through onNewIntent
                // instead of creating a new instance.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(i)
            }
        })

        cart?.let {
            if (it is TextSwitcher) {
                cartPriceText = it
                it.setFactory(object : ViewSwitcher.ViewFactory {
                    override fun makeView(): RobotoMediumTextView {
                        return RobotoMediumTextView(context).apply {
                            gravity = Gravity.CENTER
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                            setTextColor(colors.navbarColor)
                        }
                    }
                })
                it.inAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in)
                it.outAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out)
            } else if (it is RobotoMediumTextView) {
                it.gravity = Gravity.CENTER
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                it.setTextColor(colors.navbarColor)
            }
        }

        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        toolbar.findViewById<View>(R.id.cartLayoutWithLogo)?.let {
            // When the cart is off, the whole cart layout is GONE and gets no click listener.
            if (Preferences.isCartEnabled(context)) {
                it.setOnClickListener {
                    // Inside MainActivity the cart opens as a fragment; elsewhere CartActivity_ is
                    // started.
                    if (activity is MainActivity) {
                        (activity as MainActivity).showFragment(Constants.Screen.CART, null)
                    } else startActivity(Intent(context, CartActivity_::class.java))
                }
            } else it.visibility = View.GONE
        }
    }

    /**
     * Overrides must call super. Needs toolbar and colors to be set; the cart label may be a
     * TextSwitcher or a plain text view, or be absent.
     */
    @CallSuper
    open fun applyColors() {
        val navBarColor = colors.navbarColor
        val toolbarElColor = colors.toolbarElColor

        setupMenuIcon(toolbar, context, toolbarElColor, navBarColor)

        toolbar.background = ColorDrawable(navBarColor)
        toolbar.setTitleTextColor(toolbarElColor)
        toolbar.findViewById<View>(R.id.cartLabelWithLogo)?.let { changeColor(it.background, toolbarElColor) }
        (toolbar.findViewById<View>(R.id.cartImageWithLogo) as ImageView?)?.let { it.setColorFilter(toolbarElColor) }
    }

    @Subscribe
    open fun onCartEvent(event: CartEvent) {
        setCardPrice(event.getTotalPrice().toInt(), true)
    }

    fun setCardPrice(total: Int, animate: Boolean) {
        cartPriceText?.let {
            // Zero hides the label as INVISIBLE, which keeps its space. Any other value, negative
            // included, shows it.
            it.visibility = when (total) {
                0 -> View.INVISIBLE
                else -> View.VISIBLE
            }
            // setText plays the switcher's slide animations plus a 700 ms YoYo effect;
            // setCurrentText swaps the text with no animation.
            if (animate) {
                it.setText(total.toString())
                YoYo.with(ShakeAnimator()).duration(700).playOn(it)
            } else it.setCurrentText(total.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Needed because EventBus rejects registering the same object twice, which the next
        // onViewCreated would do.
        EventBus.getDefault().unregister(this)
    }
}
