/*
 * Shows one news item in an OneNewsFragment built from the JSON string in the
 * "jsonScopeItemsContainer" extra. When opened from a notification, it first re-broadcasts all
 * extras as "remove_notification".
 */
package com.sydemex.food_app.ui.activity

import android.content.Intent
import android.widget.FrameLayout
import com.sydemex.food_app.R
import com.sydemex.food_app.ui.fragments.OneNewsFragment
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_with_container)
open class OneNewsActivity : BaseActivity() {

    @AfterViews
    fun ready() {
        (findViewById(R.id.fragmentContainer) as FrameLayout).removeAllViews()
        // The launching Intent must carry extras; a missing bundle makes this line throw.
        if (intent.extras.getBoolean("from_notification", false)) {
            val deleteNotificationIntent = Intent("remove_notification")
            deleteNotificationIntent.putExtras(intent.extras)
            sendBroadcast(deleteNotificationIntent)
        }
        val newscat = intent.extras.getString("jsonScopeItemsContainer")
        val dostavkaFragment = OneNewsFragment.newInstance(newscat)
        // After recreation the fragment manager already holds the restored fragment, so a second
        // one is not added.
        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) == null)
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, dostavkaFragment)
                .commit()
        title = ""
    }
}
