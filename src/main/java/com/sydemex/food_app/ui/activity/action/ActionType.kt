/*
 * Lists the actions, each with a title string resource, an optional icon and an optional
 * ActionHolder.
 */
package com.sydemex.food_app.ui.activity.action

import android.content.Context
import com.sydemex.food_app.R

enum class ActionType(private val titleResId: Int, val iconResId: Int? = null, var actionHolder: ActionHolder? = null) {

    BACK(R.string.back),
    BUY(R.string.buy, R.drawable.cart_panel),
    SIGN_UP(R.string.sign_up);

    /**
     * Enum constants are single instances, so a title or actionHolder set here is seen everywhere;
     * getTitle prefers this override over the resource.
     */
    var title: String? = null

    fun getTitle(context: Context) = title ?: context.getString(titleResId)
}
