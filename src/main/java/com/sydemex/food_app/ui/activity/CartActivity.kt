/*
 * Screen that hosts the cart fragment in a shared container layout and replaces its toolbar
 * navigation icon with a tinted cross.
 */
package com.sydemex.food_app.ui.activity

import android.os.Build
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout

import com.sydemex.food_app.R
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.fragments.drawer.CartFragment_
import com.sydemex.food_app.utils.changeColor

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_with_container)
open class CartActivity : BaseActivity() {

    @AfterViews
    fun ready() {
        // Emptied first so the container holds only its one fragment.
        findViewById<FrameLayout>(R.id.fragmentContainer).removeAllViews()
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when none is attached.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null)
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, CartFragment_()).commit()
    }



    /**
     * Reloaded on each resume so that the cross reflects the current toolbarElColor from
     * Preferences.
     */
    override fun onResume() {
        super.onResume()
        val back = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resources.getDrawable(R.drawable.cross, theme)
        } else {
            resources.getDrawable(R.drawable.cross)
        }
        back.changeColor(Preferences.getColors(this).toolbarElColor)

        (findViewById<View>(R.id.fragmentToolbar) as Toolbar).navigationIcon = back
    }
}
