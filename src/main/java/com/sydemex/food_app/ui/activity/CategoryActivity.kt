/*
 * Screen that shows one catalog category, passed in as a JSON string extra, in a CatalogFragment,
 * with an empty title and a tinted back arrow.
 */
package com.sydemex.food_app.ui.activity

import android.os.Build
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout

import com.sydemex.food_app.R
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.fragments.drawer.CatalogFragment
import com.sydemex.food_app.utils.changeColor

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_with_container)
open class CategoryActivity : BaseActivity() {

    @AfterViews
    fun ready() {
        findViewById<FrameLayout>(R.id.fragmentContainer).removeAllViews()

        // The string is handed to CatalogFragment.newInstance without being parsed here; an intent
        // with no extras makes this line throw.
        val jsonScopeItemsContainer = intent.extras.getString("jsonScopeItemsContainer")
        val scopeItemsFragment = CatalogFragment.newInstance(jsonScopeItemsContainer)
        // Only an empty container receives the new fragment, so after recreation the restored one
        // stays.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null)
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, scopeItemsFragment).commit()

         title = ""
    }

    override fun onResume() {
        super.onResume()
        val back = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resources.getDrawable(R.drawable.ic_back, theme)
        } else {
            resources.getDrawable(R.drawable.ic_back)
        }
        // The tint uses toolbarElColor from Preferences, read again on every resume.
        back.changeColor(Preferences.getColors(this).toolbarElColor)
        (findViewById<View>(R.id.fragmentToolbarWithLogo) as Toolbar).navigationIcon = back
    }
}
