/*
 * Base for fragments whose layout holds a toolbar with a cart badge. onViewCreated reads the
 * stored colors, configures and tints the toolbar, shows the saved cart total, and only then
 * registers on EventBus, so each later CartEvent animates the new total. The order matters: the
 * label factory reads colors, applyColors needs toolbar, and setCardPrice needs the cartPriceText
 * found by setupToolbar.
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
import com.daimajia.androidanimations.library.YoYo
import com.sydemex.food_app.Constants
import com.sydemex.food_app.models.Colors
import com.sydemex.food_app.mvp.models.events.CartEvent
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.CartActivity_
import com.sydemex.food_app.ui.activity.MainActivity
import com.sydemex.food_app.utils.RobotoMediumTextView
import com.sydemex.food_app.utils.ShakeAnimator
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.setupMenuIcon
import com.ruchnayalepka.lepkaapp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.subscriptions.CompositeSubscription

/**
 * Fragment with working toolbar.
 */
abstract class BaseFragment : MvpAppCompatFragment() {

    /**
     * Set only when the toolbar's cartLabel is a TextSwitcher. It stays null for a plain text
     * label or no label, and setCardPrice then does nothing.
     */
    var cartPriceText: TextSwitcher? = null

    @get:JvmName("colors") @set:JvmName("colors")
    lateinit var colors: Colors<Int, Int, Int>

    @get:JvmName("toolbar") @set:JvmName("toolbar")
    lateinit var toolbar: Toolbar

    /** Requests made for the shown view; onDestroyView drops them, so no reply reaches a destroyed view. */
    val subscriptions = CompositeSubscription()

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setupToolbar, because TextSwitcher.setFactory builds its two child
        // views at once and each makeView reads colors.navbarColor.
        colors = Preferences.getColors(context)
        setupToolbar()
        applyColors()
        // The stored total goes through toInt(), so a fractional total loses its fraction (12.9
        // shows as 12). The first value is set without animation.
        setCardPrice(Preferences.getCartTotal(context).toInt(), false)
        // Cart events update the price from here on; onDestroyView unregisters.
        EventBus.getDefault().register(this)
    }

    @CallSuper
    open fun setupToolbar() {
        // The layout must hold R.id.fragmentToolbar and the view must exist, because a null result
        // fails the cast to the non-null Toolbar.
        toolbar = view?.findViewById<View>(R.id.fragmentToolbar) as Toolbar

        toolbar.findViewById<View>(R.id.cartLabel)?.let {
            if (it is TextSwitcher) {
                cartPriceText = it
                it.setFactory(object : ViewSwitcher.ViewFactory {
                    override fun makeView(): RobotoMediumTextView {
                        return RobotoMediumTextView(context).apply {
                            gravity = Gravity.CENTER
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                            // Label text uses navbarColor, while applyColors tints the label
                            // background with toolbarElColor.
                            setTextColor(colors.navbarColor)
                        }
                    }
                })
                it.inAnimation = AnimationUtils.loadAnimation(context, com.sydemex.food_app.R.anim.slide_in)
                it.outAnimation = AnimationUtils.loadAnimation(context, com.sydemex.food_app.R.anim.slide_out)
            } else if (it is RobotoMediumTextView) {
                it.gravity = Gravity.CENTER
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
                it.setTextColor(colors.navbarColor)
            }
        }

        (activity as AppCompatActivity).setSupportActionBar(toolbar)

        toolbar.findViewById<View>(R.id.cartLayout)?.let {
            // With the cart off, the whole layout is GONE and gets no listener. cartPriceText may
            // still be set, but its updates stay hidden inside the gone parent.
            if (Preferences.isCartEnabled(context)) {
                it.setOnClickListener {
                    // Inside MainActivity the cart is swapped in as a fragment. From any other
                    // activity, CartActivity_ is started.
                    if (activity is MainActivity) {
                        (activity as MainActivity).showFragment(Constants.Screen.CART, null)
                    } else startActivity(Intent(context, CartActivity_::class.java))
                }
            } else it.visibility = View.GONE
        }
    }

    @CallSuper
    open fun applyColors() {
        val navBarColor = colors.navbarColor
        val toolbarElColor = colors.toolbarElColor

        setupMenuIcon(toolbar, context, toolbarElColor, navBarColor)

        toolbar.background = ColorDrawable(navBarColor)
        toolbar.setTitleTextColor(toolbarElColor)
        // The label may be a TextSwitcher or a plain text view (see setupToolbar), or be absent.
        toolbar.findViewById<View>(R.id.cartLabel)?.let { changeColor(it.background, toolbarElColor) }
        (toolbar.findViewById<View>(com.sydemex.food_app.R.id.cartImage) as ImageView?)?.let { it.setColorFilter(toolbarElColor) }
    }

    @Subscribe
    open fun onCartEvent(event: CartEvent) {
        setCardPrice(event.getTotalPrice().toInt(), true)
    }

    fun setCardPrice(total: Int, animate: Boolean) {
        cartPriceText?.let {
            // INVISIBLE rather than GONE keeps the label's space, so the toolbar does not reflow
            // as the total moves between 0 and non-zero.
            it.visibility = when (total) {
                0 -> View.INVISIBLE
                else -> View.VISIBLE
            }
            // setText runs the switcher's slide in/out animations and then the 700 ms YoYo effect.
            // setCurrentText replaces the shown text with no animation.
            if (animate) {
                it.setText(total.toString())
                YoYo.with(ShakeAnimator()).duration(700).playOn(it)
            } else it.setCurrentText(total.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the register call in onViewCreated. EventBus refuses a second register of the
        // same object, which would happen when the view is rebuilt.
        EventBus.getDefault().unregister(this)
        // clear() cancels current requests but leaves the composite usable for the next view,
        // whereas unsubscribe() would also cancel anything added later.
        subscriptions.clear()
    }

    // Some subclasses and MainActivity use these Java-style; the properties' own JVM accessors
    // are renamed above so both exist.
    fun getColors() = colors
    fun setColors(colors: Colors<Int, Int, Int>) { this.colors = colors }
    fun getToolbar() = toolbar
    fun setToolbar(toolbar: Toolbar) { this.toolbar = toolbar }
}
