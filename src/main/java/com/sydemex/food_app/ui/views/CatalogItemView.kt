/*
 * Renders one catalog entry as a tile with a title, an image and a buy button, and in cart mode
 * swaps that button for plus and minus controls that keep the stored cart quantity in step. bind
 * must run first: it stores the item that the click handlers, editQuantityText and
 * applyBuyButtonColor read, and applyBuyButtonColor dereferences it with !!. Cart changes change
 * that stored item's quantity and then write it through Preferences. Clicks go to the single
 * listener given to setClickListener, with isButton true only for the buy action in cart mode.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.graphics.Color
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.View
import android.widget.RelativeLayout

import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.utils.RobotoMediumTextView
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.dipUtil
import com.sydemex.food_app.utils.getBackgroundColorStateList
import com.sydemex.food_app.utils.getBackgroundDrawableStateList
import com.sydemex.food_app.utils.getButtonBackground
import com.sydemex.food_app.utils.toUserPrice
import com.sydemex.food_app.utils.image.GlideImageLoader

import kotlinx.android.synthetic.main.view_catalog_item.view.*

import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.view_catalog_item)
open class CatalogItemView(context: Context) : RelativeLayout(context) {

    /**
     * Holds the same object that was passed to bind, so quantity changes made here are also seen
     * by whoever owns that model.
     */
    private var item: Item? = null

    private var clickListener: CatalogItemClickListener? = null

    interface CatalogItemClickListener {
        fun onItemClicked(isButton: Boolean)
    }

    /**
     * When merged variants exist, copies the first variant's params onto the model itself and
     * returns that same model; for example, with three merged items the params of index 0 are
     * used. A null or empty list leaves the model unchanged.
     */
    private fun commonItemToDefaultMerged(model: Item) : Item{
        model.mergeItems?.let { mergeItems ->
            if (mergeItems.size > 0) {
                val modifiable = ArrayList(mergeItems)
                model.params = modifiable[0].params
            }
        }
        return model
    }

    fun bind(model: Item) {
        item = commonItemToDefaultMerged(model)
        findViewById<FontFitTextView>(R.id.itemTitle).text = model.name ?: model.title

        // A discount price replaces the base price when present: price 300 with discountPrice 250
        // shows 250.
        var itemPrice = model.price
        model.discountPrice?.let {
            itemPrice = it
        }


        // The label is chosen in order: any merged variant gives dots, then the price if prices
        // are displayed, then the cart text, else the details text. So an item with variants never
        // shows a price, even when prices are on.
        if (model.mergeItems != null && model.mergeItems!!.size >= 1) {
            findViewById<RobotoMediumTextView>(R.id.buyButton).setText("•••")
        } else if(CatalogItemsObject.arePricesDisplayed) {
            findViewById<RobotoMediumTextView>(R.id.buyButton).setText(itemPrice.toUserPrice(context))
        } else if (Preferences.isCartEnabled(context)) {
            findViewById<RobotoMediumTextView>(R.id.buyButton).setText("Купить")
        } else {
            findViewById<RobotoMediumTextView>(R.id.buyButton).setText("Подробнее")
        }

        val imageLoader = GlideImageLoader()
        imageLoader.loadImageWithPlaceholder(context, model.photos?.getOrNull(0)?.url, findViewById(R.id.itemImage), R.drawable.placeholder)
        // The cart icon is set again here, because a bind without cart controls drops it.
        buyButton.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.cart_button_icon, 0, 0, 0)
        // applyColors reads item, so it has to run after item is assigned at the top of bind.
        applyColors()

        itemLayout.setOnClickListener {
            clickListener?.onItemClicked(false)
        }

        // CART SUPPORT
        if (Preferences.isCartEnabled(context) && (model.mergeItems == null || model.mergeItems!!.size < 1)) {
            // In cart mode the buy button adds the item. Plus and minus then adjust the quantity,
            // and every change is saved with Preferences.setCartItem. A tap on the label reaches
            // buttonsLayout, even when an earlier bind gave the label its own listener.
            buyButton.setOnClickListener(null)
            buyButton.isClickable = false
            // The add action itself lives on buttonsLayout and is wired in
            // setupButtonClickListener.
            setupButtonClickListener()
            editQuantityText()
            plusImage.setOnClickListener {
                item?.let {
                    // The quantity is raised in place and then saved, so the stored cart entry
                    // carries the new count.
                    item!!.quantity = item!!.quantity!! + 1
                }
                editQuantityText()
                item?.let {
                    Preferences.setCartItem(context, item!!)
                }
            }

            minusImage.setOnClickListener {
                // At quantity 1, minus removes the item from the cart and brings back the buy
                // button instead of going to zero; above 1 it lowers the count and saves it.
                if (item?.quantity == 1) {
                    item?.let { Preferences.removeFromCart(context, item!!) }
                    hidePlusMinusButtons()
                } else {
                    item?.let {
                        item!!.quantity = item!!.quantity!! - 1
                    }
                    editQuantityText()
                    item?.let {
                        Preferences.setCartItem(context, item!!)
                    }
                }
            }

            // Copies the stored cart quantity onto the item, so a rebound view shows the cart
            // count and not whatever quantity the model carried.
            if (Preferences.isInCart(context, model)) {
                item?.let { item!!.quantity = Preferences.getItemQuantityInCart(context, model) }
                editQuantityText()
                showPlusMinusButtons()
            } else {
                hidePlusMinusButtons()
            }
        } else {
            // Outside cart mode, the layout and the label both report a plain item click with
            // isButton false, and the cart icon set earlier is removed.
            hidePlusMinusButtons()
            buttonsLayout.setOnClickListener {
                clickListener?.onItemClicked(false)
            }
            buyButton.setCompoundDrawables(null, null, null, null)
            buyButton.setOnClickListener {
                clickListener?.onItemClicked(false)
            }
        }
    }

    fun setClickListener(clickListener: CatalogItemClickListener) {
        this.clickListener = clickListener
    }

    fun editQuantityText() {
        var price = item?.price

        if (item?.discountPrice != null) {
            price = item?.discountPrice
        }

        // Shows the bound item's current quantity.
        quantityAndPrice.text = item?.quantity.toString()
    }

    fun setupButtonClickListener() {
        buttonsLayout.setOnClickListener {
            // A tap only counts while the buy button is visible, which is before
            // showPlusMinusButtons makes it INVISIBLE. An item not yet in the cart has every
            // modificator deselected first, and then the quantity is reset to 1 and saved.
            if (buyButtonLayout.visibility == View.VISIBLE) {
                clickListener?.onItemClicked(true)
                item?.let {
                    if (!Preferences.isInCart(context, item!!)) {
                        item?.let {
                            item!!.modificators?.let {
                                for (modificator in item!!.modificators!!) {
                                    modificator.isSelected = false
                                }
                            }
                        }
                    }
                }
                item?.let {
                    item!!.quantity = 1
                }
                editQuantityText()
                showPlusMinusButtons()
                item?.let {
                    Preferences.setCartItem(context, item!!)
                }
            }
        }
    }

    fun hidePlusMinusButtons() {
        plusMinusButtonsLayout.visibility = View.GONE
        buyButtonLayout.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the buy button's space in the layout, while hidePlusMinusButtons uses GONE
     * for the plus and minus row.
     */
    fun showPlusMinusButtons() {
        plusMinusButtonsLayout.visibility = View.VISIBLE
        buyButtonLayout.visibility = View.INVISIBLE
    }

    fun applyColors() {
        // Colors are read from Preferences again on every bind.
        val colors = Preferences.getColors(context)
        val buttonColor = colors.buttonColor
        val tabbarColor = colors.toolbarElColor
        applyBuyButtonColor(buttonColor, tabbarColor)
        applyPlusMinusButtonsColors(buttonColor, tabbarColor)
    }

    fun getCornerRadius() : Float {
        return resources.getDimension(R.dimen.button_corners)
    }

    fun applyBuyButtonColor(buttonColor: Int, tabbarColor: Int) {
        val colorStateList = getBackgroundColorStateList(buttonColor, Color.WHITE)

        // An availability of 0 disables the whole button area and greys the label; any other value
        // enables it and uses the stored button color.
        if (item!!.available == 0) {
            buttonsLayout.isEnabled = false
            buttonsLayout.isClickable = false
            buyButton.setTextColor(Color.GRAY)
        } else {
            val colors = Preferences.getColors(context)
            buttonsLayout.isEnabled = true
            buttonsLayout.isClickable = true
            buyButton.setTextColor(colors.buttonColor)
        }

        // From Lollipop on, the start drawable already on the label is tinted with a state list,
        // and the ?.let skips this when the non-cart path has removed the icon. Older versions
        // load a new icon, recolor it and set it as the left drawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            buyButton.compoundDrawablesRelative[0]?.let {
                DrawableCompat.setTintList(it, colorStateList)
            }
        } else {
            val drawable = context.resources.getDrawable(R.drawable.cart_button_icon)
            changeColor(drawable, buttonColor)
            buyButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }

        // The passive state is a white fill with a 2 dp border in the button color, and the active
        // state is filled with the button color. getBackgroundDrawableStateList chooses between
        // them by view state.
        val sdPassive = getButtonBackground(getCornerRadius(), Color.WHITE)
        sdPassive.setStroke(dipUtil(context, 2), buttonColor)

        val sdActive = getButtonBackground(getCornerRadius(), buttonColor)
        sdActive.setStroke(dipUtil(context, 2), buttonColor)

        buyButtonLayout.background = getBackgroundDrawableStateList(sdPassive, sdActive)
    }

    /**
     * Both icons are tinted with a white and button-color state list, and both get a rounded
     * background built from the same two colors.
     */
    fun applyPlusMinusButtonsColors(buttonColor: Int, tabbarColor: Int) {
        val minus = minusImage.drawable
        val plus = plusImage.drawable

        DrawableCompat.setTintList(minus, getBackgroundColorStateList(Color.WHITE, buttonColor))
        DrawableCompat.setTintList(plus, getBackgroundColorStateList(Color.WHITE, buttonColor))

        plusImage.background = getBackgroundDrawableStateList(getCornerRadius(), buttonColor, Color.WHITE)
        minusImage.background = getBackgroundDrawableStateList(getCornerRadius(), buttonColor, Color.WHITE)
    }
}
