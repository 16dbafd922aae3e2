/*
 * Runs a registration flow in a single container. It starts on PhoneFragment_, and the show
 * methods swap in the code, option-choice and card-number fragments.
 */
package com.sydemex.food_app.ui.activity

import android.support.v4.app.Fragment
import android.widget.FrameLayout
import com.sydemex.food_app.R
import com.sydemex.food_app.ui.fragments.registration.ChooseOptionKartaMobiFragment_
import com.sydemex.food_app.ui.fragments.registration.CodeFragment_
import com.sydemex.food_app.ui.fragments.registration.CreateNewCardFragment_
import com.sydemex.food_app.ui.fragments.registration.PhoneFragment_
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_with_container)
open class RegistrationActivity : BaseActivity() {

    @AfterViews
    fun ready() {
        (findViewById(R.id.fragmentContainer) as FrameLayout).removeAllViews()
        // Only adds the first step when nothing was restored into the container.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, PhoneFragment_())
                .commit()
        title = ""
    }

    /**
     * Replaces the current step without adding to the back stack, so Back leaves the activity
     * instead of returning to the previous step. The other show methods behave the same way.
     */
    fun showEnterCode() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, CodeFragment_())
            .commit()
    }

    fun showChoseOptionFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, ChooseOptionKartaMobiFragment_())
            .commit()
    }

    fun showEnterCardNumFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, CreateNewCardFragment_())
            .commit()
    }
}
