/*
 * Forwards every click, whatever view was clicked, to the held SocialView's visebleLayout.
 */
package com.sydemex.food_app.ui.activity

import android.view.View
import com.sydemex.food_app.view.SocialView

internal class SocialInfoClickListener(private val socialView: SocialView) : View.OnClickListener {

    override fun onClick(view: View) {
        socialView.visebleLayout()
    }
}
