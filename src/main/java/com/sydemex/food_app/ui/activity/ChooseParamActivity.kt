/*
 * Shows a ChooseParamFragment built from a JSON string that the launching intent passes under
 * "jsonScopeItemsContainer", and clears the title.
 */
package com.sydemex.food_app.ui.activity

import com.sydemex.food_app.R
import com.sydemex.food_app.ui.fragments.ChooseParamFragment
import kotlinx.android.synthetic.main.activity_with_container.*
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_with_container)
open class ChooseParamActivity : BaseActivity() {
    @AfterViews
    fun ready() {
        fragmentContainer.removeAllViews()
        // Launching without extras throws at the !!, while a missing key yields a null string that
        // is passed on to the fragment.
        val json = intent.extras!!.getString("jsonScopeItemsContainer")
        val chooseParamFragment = ChooseParamFragment.newInstance(json)
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null)
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, chooseParamFragment).commit()
        setTitle("")
    }
}
