/*
 * Shakes a view sideways by animating translationX through 0, -10, 25, -10, 15 and back to 0
 * pixels.
 */
package com.sydemex.food_app.utils

import android.animation.ObjectAnimator
import android.view.View
import com.daimajia.androidanimations.library.BaseViewAnimator

class ShakeAnimator: BaseViewAnimator() {

    override fun prepare(target: View?) {
        animatorAgent.playTogether(ObjectAnimator.ofFloat(target, "translationX", 0f, -10f, 25f, -10f, 15f, 0f))
    }
}
