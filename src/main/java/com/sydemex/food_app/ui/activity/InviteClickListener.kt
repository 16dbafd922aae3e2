/*
 * Singleton click listener whose onClick ignores the view and has no effect.
 */
package com.sydemex.food_app.ui.activity

import android.view.View

internal object InviteClickListener : View.OnClickListener {
    override fun onClick(view: View) {}
}
