/*
 * Shows InfoPagesFragment_ in the shared container and passes the launching intent's extras on as
 * the fragment's arguments.
 */
package com.sydemex.food_app.ui.activity

import com.sydemex.food_app.R
import com.sydemex.food_app.ui.fragments.InfoPagesFragment_
import kotlinx.android.synthetic.main.activity_with_container.*
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_with_container)
open class InfoPagesActivity : BaseActivity() {
    @AfterViews
    fun ready() {
        fragmentContainer.removeAllViews()

        val infoPagesFragment = InfoPagesFragment_()
        infoPagesFragment.arguments = intent.extras
        // This uses replace without first checking the container, so on recreation the restored
        // fragment is swapped for a fresh one built from the same extras.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, infoPagesFragment)
                .commit()
    }
}
