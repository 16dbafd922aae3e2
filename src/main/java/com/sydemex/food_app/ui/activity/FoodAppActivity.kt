/*
 * Places FoodAppSidFragment_ in the shared container with an empty title. Other screens open it
 * through the companion's startActivity.
 */
package com.sydemex.food_app.ui.activity

import android.content.Context
import android.content.Intent
import com.sydemex.food_app.R
import com.sydemex.food_app.ui.fragments.foodapp.FoodAppSidFragment_
import kotlinx.android.synthetic.main.activity_with_container.*
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_with_container)
open class FoodAppActivity : BaseActivity() {
    @AfterViews
    fun ready() {
        fragmentContainer.removeAllViews()
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null)
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, FoodAppSidFragment_())
                    .commit()
        setTitle("")
    }

    companion object {

        fun startActivity(context: Context) {
            // The intent targets FoodAppActivity_, the AndroidAnnotations-generated subclass. That
            // subclass performs the @EActivity layout inflation and the @AfterViews call, so
            // starting this class directly would never run ready().
            val intent = Intent(context, FoodAppActivity_::class.java)
            context.startActivity(intent)
        }
    }
}
