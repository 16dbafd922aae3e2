/*
 * Derives button, navbar and tabbar colors from a possibly null ShopInfo, using
 * Constants.DEFAULT_COLORS for each color that is missing.
 */
@file:JvmName("ShopInfoKt")

package com.sydemex.food_app.rest.models.response.shop

import android.graphics.Color
import com.sydemex.food_app.Constants
import com.sydemex.food_app.models.Colors

fun ShopInfo?.getColors(): Colors<Int, Int, Int> {
    // Only a null value falls back to the default; a non-null string that Color.parseColor cannot
    // read makes it throw instead.
    val buttonColor = if (this?.params?.buttonColor != null) Color.parseColor(this.params.buttonColor)
    else Constants.DEFAULT_COLORS.first

    val navbarColor = if (this?.params?.navbarColor != null) Color.parseColor(this.params.navbarColor)
    else Constants.DEFAULT_COLORS.second

    val tabbarColor = if (this?.params?.tabbarColor != null) Color.parseColor(this.params.tabbarColor)
    else Constants.DEFAULT_COLORS.third

    return Colors(buttonColor, navbarColor, tabbarColor)
}
