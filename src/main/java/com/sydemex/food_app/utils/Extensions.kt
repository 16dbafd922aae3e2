package com.sydemex.food_app.utils

import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.support.annotation.ColorInt
import android.support.annotation.StringRes
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.ColorUtils
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import com.sydemex.food_app.BuildConfig
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.models.CompanyParams
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import java.util.Locale

// Callers use these both as extensions and as plain functions, so each plain form is a second
// declaration with its own JVM name; Java (ExtensionsKt) sees the extension forms.

// --- colours and backgrounds

/**
 * Paints the drawable in one colour: a shape keeps its stroke and gets a new fill, any other
 * drawable is tinted whole.
 */
fun Drawable.changeColor(@ColorInt color: Int) {
    if (this is GradientDrawable) setColor(color) else setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

@JvmName("changeColorOf")
fun changeColor(drawable: Drawable, @ColorInt color: Int) = drawable.changeColor(color)

/**
 * The receiver colour normally, pressedColor while pressed or activated.
 */
fun Int.getBackgroundColorStateList(@ColorInt pressedColor: Int): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(android.R.attr.state_activated), intArrayOf()),
        intArrayOf(pressedColor, pressedColor, this))

@JvmName("getBackgroundColorStateListOf")
fun getBackgroundColorStateList(@ColorInt color: Int, @ColorInt pressedColor: Int) = color.getBackgroundColorStateList(pressedColor)

/**
 * The receiver normally, pressed while pressed or activated (e.g. the favourite heart).
 */
fun Drawable.getBackgroundDrawableStateList(pressed: Drawable): StateListDrawable = StateListDrawable().apply {
    addState(intArrayOf(android.R.attr.state_pressed), pressed)
    addState(intArrayOf(android.R.attr.state_activated), pressed)
    addState(intArrayOf(), this@getBackgroundDrawableStateList)
}

@JvmName("getBackgroundDrawableStateListOf")
fun getBackgroundDrawableStateList(normal: Drawable, pressed: Drawable) = normal.getBackgroundDrawableStateList(pressed)

/**
 * A rounded button background filled with color, and with pressedColor while pressed.
 */
fun getBackgroundDrawableStateList(cornerRadius: Float, @ColorInt color: Int, @ColorInt pressedColor: Int) =
        getButtonBackground(cornerRadius, color).getBackgroundDrawableStateList(getButtonBackground(cornerRadius, pressedColor))

fun getButtonBackground(cornerRadius: Float, @ColorInt color: Int): GradientDrawable = GradientDrawable().apply {
    this.cornerRadius = cornerRadius
    setColor(color)
}

/**
 * The receiver colour while enabled, grey while disabled.
 */
fun Int.getDisablableButtonBackgroundColor(): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
        intArrayOf(Color.GRAY, this))

@JvmName("getDisablableButtonBackgroundColorOf")
fun getDisablableButtonBackgroundColor(@ColorInt color: Int) = color.getDisablableButtonBackgroundColor()

/**
 * Relative luminance, 0.0 for black to 1.0 for white.
 */
fun luminanceCompat(@ColorInt color: Int): Double = ColorUtils.calculateLuminance(color)

/**
 * Sets the text colour of every TextView in the list; other entries are skipped.
 */
fun List<*>.setColor(@ColorInt color: Int) = forEach { (it as? TextView)?.setTextColor(color) }

@JvmName("setColorOf")
fun setColor(views: List<*>, @ColorInt color: Int) = views.setColor(color)

/**
 * Colours the field's hint, also once it has moved up above the text.
 */
fun TextInputLayout.setUpperHintColor(@ColorInt color: Int) {
    defaultHintTextColor = ColorStateList.valueOf(color)
}

/**
 * Puts the menu icon (R.drawable.menu: layer 0 the circle, layer 1 the stripes) in the toolbar.
 */
fun Toolbar.setupMenuIcon(context: Context, @ColorInt circleColor: Int, @ColorInt stripesColor: Int) {
    val icon = ContextCompat.getDrawable(context, R.drawable.menu) as LayerDrawable
    icon.getDrawable(0).changeColor(circleColor)
    icon.getDrawable(1).changeColor(stripesColor)
    navigationIcon = icon
}

@JvmName("setupMenuIconOf")
fun setupMenuIcon(toolbar: Toolbar, context: Context, @ColorInt circleColor: Int, @ColorInt stripesColor: Int) =
        toolbar.setupMenuIcon(context, circleColor, stripesColor)

// --- sizes, screens and small UI helpers

fun Context.dipUtil(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

@JvmName("dipUtilOf")
fun dipUtil(context: Context, dp: Int) = context.dipUtil(dp)

/**
 * The drawer screen code (Constants.Screen) for a menu or loyalty block type; null for the types
 * that have no screen of their own (gallery, instagram).
 */
fun Constants.Type.getScreen(): Int? = when (this) {
    Constants.Type.CATALOG -> Constants.Screen.CATALOG
    Constants.Type.NEWS -> Constants.Screen.NEWS
    Constants.Type.PAGES -> Constants.Screen.INFO
    Constants.Type.MY_CARD -> Constants.Screen.MY_CARD
    Constants.Type.HISTORY -> Constants.Screen.HISTORY
    Constants.Type.FAVORITES -> Constants.Screen.FAVORITES
    Constants.Type.PROMOCODES -> Constants.Screen.PROMOCODE
    Constants.Type.GIFTS -> Constants.Screen.GIFTS
    Constants.Type.PURCHASES -> Constants.Screen.PURCHASES
    Constants.Type.CART -> Constants.Screen.CART
    Constants.Type.SLIDER -> Constants.Screen.SLIDER
    Constants.Type.PROFILE -> Constants.Screen.PROFILE
    Constants.Type.INVITE -> Constants.Screen.INVITE
    Constants.Type.GALLERY, Constants.Type.INSTAGRAM -> null
}

@JvmName("getScreenOf")
fun getScreen(type: Constants.Type) = type.getScreen()

/**
 * The drawer item id of a built-in screen: its screen code (info pages use their own page id).
 */
fun getId(type: Constants.Type): Long = (type.getScreen() ?: Constants.Screen.MAIN).toLong()

fun hideKeyboard(context: Context, view: View?) {
    if (view != null) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun makeToast(context: Context, @StringRes textResId: Int) = Toast.makeText(context, textResId, Toast.LENGTH_SHORT).show()

fun makeToast(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()

/**
 * A retry dialog for a failed request: its button runs retry. Without a context (a fragment
 * already detached) nothing is shown.
 */
fun (() -> Unit).failConnected(context: Context?) {
    if (context == null) return
    AlertDialog.Builder(context)
            .setTitle("Нет соединения")
            .setMessage("Не удалось связаться с сервером. Проверьте подключение к интернету.")
            .setCancelable(false)
            .setPositiveButton("Повторить") { _, _ -> this() }
            .show()
}

@JvmName("failConnectedOf")
fun failConnected(retry: () -> Unit, context: Context?) = retry.failConnected(context)

/**
 * Shows the company name in the drawer header: in builds with a SCOPE_ID in companyNameScope
 * (which leads to the shop choice), otherwise in companyName.
 */
fun bindCompanyParams(header: View, companyParams: CompanyParams) {
    val scoped = BuildConfig.SCOPE_ID != null
    header.findViewById<TextView>(R.id.companyNameScope)?.apply {
        text = companyParams.companyName
        visibility = if (scoped) View.VISIBLE else View.GONE
    }
    header.findViewById<TextView>(R.id.companyName)?.apply {
        text = companyParams.companyName
        visibility = if (scoped) View.GONE else View.VISIBLE
    }
}

// --- prices and the cart

/**
 * A price without currency: whole amounts without decimals ("150"), others with two ("12.50"),
 * always with a point, so the text parses back with toFloat().
 */
fun Number.toPrice(): String {
    val value = toDouble()
    return if (value % 1 == 0.0) value.toLong().toString() else String.format(Locale.US, Constants.PRICE_PATTERN, value)
}

/**
 * A price with the rouble sign, e.g. "150 ₽".
 */
fun Number.toUserPrice(context: Context): String = "${toPrice()} ${context.getString(R.string.rub)}"

/**
 * The same for Android before 5.0, whose fonts lack the rouble sign: the currency as a word
 * (R.string.rur).
 */
fun Number.toUserPriceOld(context: Context): String = "${toPrice()} ${context.getString(R.string.rur)}"

fun List<Item>.getQuantity(): Int = sumBy { it.quantity }

@JvmName("getQuantityOf")
fun getQuantity(items: List<Item>) = items.getQuantity()

/**
 * Sum over the items of quantity × (discount price if any, else price, plus the prices of the
 * selected modificators), as the cart footer shows it.
 */
fun List<Item>.getTotalPrice(): Float = sumByDouble { item ->
    val modificators = item.modificators?.filter { it.isSelected }?.sumBy { it.price } ?: 0
    (item.quantity * ((item.discountPrice ?: item.price) + modificators)).toDouble()
}.toFloat()

@JvmName("getTotalPriceOf")
fun getTotalPrice(items: List<Item>) = items.getTotalPrice()

/**
 * Rounds to two decimals, e.g. a distance of 12.345 km to 12.35.
 */
fun twoNumAfterPoint(number: Float): Double = Math.round(number * 100) / 100.0
