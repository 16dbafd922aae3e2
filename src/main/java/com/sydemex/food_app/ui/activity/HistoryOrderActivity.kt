/*
 * Shows a HistoryOrderFragment built from a JSON string passed under "jsonScopeItemsContainer",
 * set up the same way as the parameter-choice screen.
 */
package com.sydemex.food_app.ui.activity

import com.sydemex.food_app.R
import com.sydemex.food_app.ui.fragments.HistoryOrderFragment
import kotlinx.android.synthetic.main.activity_with_container.*
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_with_container)
open class HistoryOrderActivity : BaseActivity() {
    @AfterViews
    fun ready() {
        fragmentContainer.removeAllViews()
        val json = intent.extras!!.getString("jsonScopeItemsContainer")
        val historyOrderFragment = HistoryOrderFragment.newInstance(json)
        // The fragment is created every time but added only if the container holds none. After
        // recreation, the restored fragment stays and the new one is dropped.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null)
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, historyOrderFragment).commit()
        setTitle("")
    }

}
