/*
 * Base activity that tints the status bar from saved colors, handles toolbar Up navigation and
 * empties the flower cart based on elapsed time. onPause stores the current time, onResume
 * compares against it, and onDestroy applies a much shorter limit. A stored time of 0 follows each
 * clearing.
 */
package com.sydemex.food_app.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v4.app.NavUtils
import android.support.v4.app.TaskStackBuilder
import android.view.MenuItem

import com.arellomobile.mvp.MvpAppCompatActivity
import com.sydemex.food_app.Constants
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.utils.luminanceCompat

import java.util.Calendar

abstract class BaseActivity: MvpAppCompatActivity() {


    companion object {
        /**
         * Compared with differences of Date.time values in milliseconds: 3,600,000 ms is one hour.
         */
        const val timeForCleanCart = 3600000
    }

    val TAG: String = this::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this !is MainActivity) {
            val navbarColor = Preferences.getColors(this).navbarColor
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Too light a navbar color falls back to a black status bar
                window.statusBarColor = if (luminanceCompat(navbarColor) < Constants.MIN_LUMINANCE) navbarColor else Color.BLACK
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                if (this is OneNewsActivity_) {
                    this.finish()
                } else {
                    val upIntent = NavUtils.getParentActivityIntent(this)
                    // Without a declared parent, the activity just closes and reports the item as
                    // unhandled.
                    if (upIntent == null) {
                        finish()
                        return false
                    }
                    // When Up would leave this task, the parent stack is rebuilt in a new task;
                    // otherwise the existing parent is brought back.
                    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                        TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities()
                    } else {
                        NavUtils.navigateUpTo(this, upIntent)
                    }
                }
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onPause() {
        // Saved before super so that the timestamp exists for the next onResume or onDestroy
        // check.
        saveTime(this)
        super.onPause()
    }

    private fun saveTime(context: Context) {
        Preferences.saveCurrentTime(context, Calendar.getInstance().time.time)
    }


    override fun onResume() {
        super.onResume()
        checkTime()
    }

    // Clears the cart when the app was in the background longer than timeForCleanCart
    private fun checkTime() {
        if (Preferences.getLastTime(this) != 0L) {

        // Example: paused at T and resumed at T + 3,700,000 ms gives a gap over 3,600,000, so the
        // cart is emptied and the time is reset to 0, which makes the next resume skip the check.
        if (Calendar.getInstance().time.time - Preferences.getLastTime(this) > timeForCleanCart) {
            Preferences.clearCartForFlowers(this)
            Preferences.saveCurrentTime(this, 0)
        }
        }
    }
    override fun onDestroy() {
        // Uses a 5000 ms gap from the last saved time; if that time is 0, the gap is the whole
        // current epoch time, so the cart is emptied.
        if (Calendar.getInstance().time.time - Preferences.getLastTime(this) > 5000) {
            Preferences.clearCartForFlowers(this)
            Preferences.saveCurrentTime(this, 0)
        }
        super.onDestroy()
    }
}
