/*
 * Shows a ScopeFragment built from the "jsonScopeItemsContainer" intent extra inside the shared
 * container layout. It tints the toolbar's back chevron each time the screen resumes and turns
 * every back press into an exit confirmation. ready runs once the layout has been injected, and
 * onResume runs on every return to the foreground, reading the "title" and "single_city" extras.
 */
package com.sydemex.food_app.ui.activity

import android.app.AlertDialog
import android.os.Build
import android.support.v7.widget.Toolbar
import android.widget.FrameLayout
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.fragments.drawer.ScopeFragment
import com.sydemex.food_app.utils.changeColor
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_with_container)
open class ScopeActivity : BaseActivity() {

    @AfterViews
    fun ready() {
        // A new fragment is built every time, but it is added only when the manager holds none in
        // the container. After recreation the restored fragment stays and the new instance is
        // dropped.
        findViewById<FrameLayout>(R.id.fragmentContainer).removeAllViews()
        val json = intent.getStringExtra("jsonScopeItemsContainer")
        val fragment = ScopeFragment.newInstance(json)
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null)
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, fragment).commit()
    }

    override fun onResume() {
        super.onResume()
        // The themed getDrawable overload exists from API 21 on, so older versions fall back to
        // the one-argument form.
        val chevron = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resources.getDrawable(R.drawable.back_chevron, theme)
        } else {
            resources.getDrawable(R.drawable.back_chevron)
        }
        chevron.changeColor(Preferences.getColors(this).buttonColor)
        val title = intent.getStringExtra("title")
        // Without a "title" extra the toolbar shows no navigation icon; with one it shows the
        // tinted chevron.
        if (title == null) {
            findViewById<Toolbar>(R.id.fragmentToolbar).navigationIcon = null
        } else {
            findViewById<Toolbar>(R.id.fragmentToolbar).navigationIcon = chevron

        }
        // Only the presence of the "single_city" key matters, not its value; when present, all
        // home and up affordances on the action bar are switched off.
        if (intent.extras.containsKey("single_city")) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            supportActionBar!!.setDisplayShowHomeEnabled(false)
            supportActionBar!!.setHomeButtonEnabled(false)
            supportActionBar!!.setHomeAsUpIndicator(null)
        }
        CatalogItemsObject.refreshAcutorization()
    }

    /**
     * Back never pops this screen; the user must confirm.
     */
    override fun onBackPressed() {
        openQuitDialog()
    }

    private fun openQuitDialog() {
        val quitDialog = AlertDialog.Builder(this)
        quitDialog.setTitle(resources.getString(R.string.confirm_exit))

        // finishAffinity closes this activity together with the activities below it that share its
        // affinity in the task.
        quitDialog.setPositiveButton(resources.getString(R.string.yes)) { _, _ -> finishAffinity() }

        // The empty handler only dismisses the dialog.
        quitDialog.setNegativeButton(resources.getString(R.string.no)) { _, _ -> }

        quitDialog.show()
    }
}
