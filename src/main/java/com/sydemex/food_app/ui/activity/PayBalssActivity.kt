/*
 * Hosts a PayBonussFragment built from the Gift parcel passed under "GIFT". On every resume, it
 * tints the toolbar's back chevron with the toolbarElColor stored in Preferences.
 */
package com.sydemex.food_app.ui.activity

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getBonuses.Gift
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.fragments.PayBonussFragment
import com.sydemex.food_app.utils.changeColor

class PayBalssActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_with_container)
        val gift = intent.getParcelableExtra<Gift>("GIFT")
        val payBonussFragment: PayBonussFragment = PayBonussFragment.newInstance(gift)
        // Skipped after recreation, when the fragment manager has already restored the fragment
        // into the container.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null)
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, payBonussFragment)
                    .commit()
    }

    /**
     * Tinting here rather than in onCreate reapplies the stored color each time the screen returns
     * to the foreground.
     */
    override fun onResume() {
        super.onResume()
        var drawable: Drawable
        // The themed getDrawable overload exists only from API 21; older devices use the
        // deprecated one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = resources.getDrawable(R.drawable.back_chevron, theme)
        } else {
            @Suppress("DEPRECATION")
            drawable = resources.getDrawable(R.drawable.back_chevron)
        }
        drawable.changeColor(Preferences.getColors(this).toolbarElColor)
        (findViewById(R.id.fragmentToolbar) as Toolbar).navigationIcon  = drawable
    }
}
