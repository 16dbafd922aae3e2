/*
 * Base for fragments hosted in their own activity. It colors the toolbar from the stored scheme:
 * navbarColor fills the background, and toolbarElColor tints the title, the close cross, the cart
 * label background and the cart image.
 */
package com.sydemex.food_app.ui.fragments

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextSwitcher
import com.sydemex.food_app.R
import com.sydemex.food_app.ui.fragments.drawer.BaseFragment
import com.sydemex.food_app.utils.RobotoMediumTextView
import com.sydemex.food_app.utils.changeColor

open class BaseFragmentForActivity : BaseFragment() {

    override fun applyColors() {
        val navbarColor = getColors().navbarColor.toInt()
        val tabbarColor = getColors().toolbarElColor.toInt()

        getToolbar().setTitleTextColor(tabbarColor)
        getToolbar().background = ColorDrawable(navbarColor)
        val cross = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            { resources.getDrawable(R.drawable.cross, context!!.theme) }
        else { resources.getDrawable(R.drawable.cross) }
        cross.changeColor(tabbarColor)
        getToolbar().navigationIcon = cross
        // The cart label may be either a TextSwitcher or a RobotoMediumTextView, and both get
        // their background tinted. Missing views are skipped through the safe call.
        getToolbar().findViewById<View>(R.id.cartLabel)?.also { view ->
            when (view) {
                is TextSwitcher -> view.background.changeColor(tabbarColor)
                is RobotoMediumTextView -> view.background.changeColor(tabbarColor)
            }
        }
        // The cast is unchecked, so any view with this id must be an ImageView.
        getToolbar().findViewById<View>(R.id.cartImage)?.also {
            (it as ImageView).setColorFilter(tabbarColor)
        }
    }
}
