/*
 * Hosts a ShopsFragment that receives the scope JSON and the one-category flag from the intent,
 * and lets that fragment decide whether back leaves the screen. Callers launch it through the
 * companion startActivityForResult with SHOP_RESULT_CODE, so any result comes back to their
 * onActivityResult under that request code.
 */
package com.sydemex.food_app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.sydemex.food_app.R
import com.sydemex.food_app.ui.fragments.ShopsFragment
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_with_container)
open class ShopsActivity: BaseActivity() {

    lateinit var fragment: ShopsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val jsonScope = intent.getStringExtra("jsonScopeItemsContainer")
        // When the extra is absent, the fragment is treated as showing one category.
        // A fragment restored after recreation is kept; a new one is added only when none was.
        fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? ShopsFragment
                ?: ShopsFragment.newInstance(jsonScope, intent.getBooleanExtra(EXTRA_IS_ONE_CATEGORY, true))
        // isAdded is false only for a newly built instance, so a restored fragment is never added
        // twice.
        if (!fragment.isAdded)
            supportFragmentManager.beginTransaction()
                    .add(R.id.fragmentContainer, fragment).commit()
    }

    override fun onBackPressed() {
        // A true return lets the default back handling run; false means the fragment consumed the
        // press.
        if (fragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    companion object {
        const val SHOP_RESULT_CODE = 121
        const val EXTRA_IS_ONE_CATEGORY = "isOneCategory"
        const val EXTRA_SHOPS = "EXTRA_SHOPS"

        fun startActivityForResult(context: Activity, jsonScopeItemsContainer: String, isOneCategory: Boolean) {
            // Targets the generated ShopsActivity_ subclass, because the AndroidAnnotations layout
            // and injection live there.
            val intent = Intent(context, ShopsActivity_::class.java)
            intent.putExtra("jsonScopeItemsContainer", jsonScopeItemsContainer)
            intent.putExtra(EXTRA_IS_ONE_CATEGORY, isOneCategory)
            context.startActivityForResult(intent, SHOP_RESULT_CODE)
        }
    }

}
