/*
 * Renders one cart entry: the title with merged parameters, selected modifiers listed per group,
 * the unit price, plus and minus quantity buttons and a line total. bind stores the Item in model,
 * and bindTotal and the click handlers read it from there, so bind must run before either. Plus
 * and minus change model.quantity in place, then onQuantityChanged tells the registered listener
 * and recomputes the total. Button and total colors come from Preferences in applyColors, which
 * runs once the layout is inflated.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Modificator
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.utils.RobotoMediumTextView
import com.sydemex.food_app.utils.getBackgroundColorStateList
import com.sydemex.food_app.utils.getButtonBackground
import com.sydemex.food_app.utils.getBackgroundDrawableStateList
import com.sydemex.food_app.utils.dipUtil
import com.sydemex.food_app.utils.toUserPrice
import com.sydemex.food_app.utils.toUserPriceOld
import com.sydemex.food_app.utils.image.GlideImageLoader
import com.sydemex.food_app.utils.image.ImageLoader
import com.sydemex.food_app.view.TextViewItem

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EViewGroup

/**
 * AndroidAnnotations inflates view_cart_item into this view, and every findViewById call here
 * relies on that layout's ids.
 */
@EViewGroup(R.layout.view_cart_item)
open class CartItemView(context: Context?) : RelativeLayout(context) {

    /**
     * Set only by bind and changed in place by the quantity buttons, so the Item object passed to
     * bind sees the new quantity too.
     */
    private var model: Item? = null
    /**
     * Stays null until setClickListener is called; while it is null, quantity changes only update
     * this view.
     */
    private var listener: CartItemClickListener? = null

    interface CartItemClickListener {
        /**
         * onQuantityChanged always calls this with quantityChanged true and the quantity after the
         * change.
         */
        fun onItemClicked(quantityChanged: Boolean, quantity: Int)
    }

    /**
     * Runs after the layout has been inflated and injected, which is why the lookups below can
     * find their views.
     */
    @AfterViews
    open fun applyColors() {
        val colors = Preferences.getColors(context)
        val buttonColor = colors.buttonColor
        val tabbarColor = colors.toolbarElColor
        findViewById<RobotoMediumTextView>(R.id.totalPrice).setTextColor(buttonColor)
        applyPlusMinusButtonsColors(buttonColor, tabbarColor)
    }

    /**
     * Both buttons get a white background with a 1dp stroke in buttonColor, and a pressed
     * background filled with buttonColor; each button gets its own drawable instances.
     */
    fun applyPlusMinusButtonsColors(buttonColor: Int, tabbarColor: Int) {
        val minusImage = findViewById<ImageView>(R.id.minusImage).drawable
        val plusImage = findViewById<ImageView>(R.id.plusImage).drawable
        DrawableCompat.setTintList(minusImage, buttonColor.getBackgroundColorStateList(Color.WHITE))
        DrawableCompat.setTintList(plusImage, buttonColor.getBackgroundColorStateList(Color.WHITE))
        val cornerRadius = resources.getDimension(R.dimen.small_button_corners)
        val colorToApplyMinus = getButtonBackground(cornerRadius, Color.WHITE)
        colorToApplyMinus.setStroke(
                dipUtil(context, 1), buttonColor)
        val colorToApplyPlus = getButtonBackground(cornerRadius, Color.WHITE)
        colorToApplyPlus.setStroke(
                dipUtil(context, 1), buttonColor)
        val colorToApplyPressedMinus = getButtonBackground(cornerRadius, buttonColor)
        colorToApplyPressedMinus.setStroke(
                dipUtil(context, 1), buttonColor)
        val colorToApplyPressedPlus = getButtonBackground(cornerRadius, buttonColor)
        colorToApplyPressedPlus.setStroke(
                dipUtil(context, 1), buttonColor)
        findViewById<ImageView>(R.id.minusImage).background = colorToApplyMinus.getBackgroundDrawableStateList(colorToApplyPressedMinus)
        findViewById<ImageView>(R.id.plusImage).background = colorToApplyPlus.getBackgroundDrawableStateList(colorToApplyPressedPlus)
        // On devices older than Lollipop, a plain color filter in buttonColor is also put on both
        // icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById<ImageView>(R.id.minusImage).setColorFilter(buttonColor)
            findViewById<ImageView>(R.id.plusImage).setColorFilter(buttonColor)
        }
    }

    /**
     * Selected entries of the group are appended in list order. For example, with "Sauce" and
     * [Ketchup selected 10, Mayo unselected, Mustard selected 15] the result is "Sauce:
     * Ketchup(10₽), Mustard(15₽) ". If nothing is selected, only "Sauce: " is returned.
     */
    fun getTextByGroupName(groupName: String, items: List<Modificator>): String {
        var str = "$groupName: "
        for (i in 0 until items.size) {
            if (groupName == items[i].group_name && items[i].isSelected) {
                str += "${items[i].title}(${items[i].price}₽)"
                // Looks ahead for a later selected entry in the same group, so a comma goes after
                // every entry except the last.
                for (j in i + 1 until items.size) {
                    if (items[i].group_name == items[j].group_name && items[j].isSelected) {
                        str += ","
                        break
                    }
                }
                str += " "
            }
        }
        return str
    }

    fun bind(item: Item) {
        this.model = item
        findViewById<TextView>(R.id.itemTitle).text = item.name ?: item.title
        //добавление моделификаторов
        this.model?.let {
            if (this.model!!.modificators != null) {
                // Groups are found where group_name changes between neighbours, so each group's
                // entries must sit next to each other. tmp starts at the first group, which is
                // handled here before the loop handles every later change.
                var tmp: String = this.model!!.modificators!![0].group_name
                // A line is added only when the group has at least one selected entry.
                if (this.model!!.modificators!!.filter { it.group_name == tmp }.filter { it.isSelected }.isNotEmpty()) {
                    val text = getTextByGroupName(tmp, this.model!!.modificators!!)
                    val textItem = TextViewItem(context)
                    textItem.setText(text)
                    findViewById<LinearLayout>(R.id.itemDopParametarsContainer).addView(textItem)
                }
                this.model!!.modificators!!.forEach { modificator ->
                    if (tmp != modificator.group_name) {
                        tmp = modificator.group_name
                        if (this.model!!.modificators!!.filter { it.group_name == tmp }.filter { it.isSelected }.isNotEmpty()) {
                            val text = getTextByGroupName(tmp, this.model!!.modificators!!)
                            val textItem = TextViewItem(context)
                            textItem.setText(text)
                            findViewById<LinearLayout>(R.id.itemDopParametarsContainer).addView(textItem)
                        }
                    }
                }
            }
        }
        // For each merge parameter with more than one value, the matching params entry is appended
        // to the title as a new line "param: value". Merge parameters with a single value, or with
        // no matching param, add nothing.
        this.model?.let {
            this.model!!.mergeParams?.let { mergeParams ->
                mergeParams.forEach { mergeParam ->
                    if (mergeParam.values.size > 1) {
                        val param = this.model!!.params.firstOrNull {
                            it.paramId == mergeParam.paramId
                        }
                        param?.let { param ->
                            findViewById<TextView>(R.id.itemTitle).text = "${findViewById<TextView>(R.id.itemTitle).text!!}\n${param.param}: ${param.value}"
                        }
                    }
                }
            }
        }
        findViewById<RobotoMediumTextView>(R.id.itemQuantityText).text = item.quantity.toString()
        // discountPrice, when present, replaces the regular price both here and in bindTotal.
        var price = this.model?.price
        if (model?.discountPrice != null) {
            price = this.model?.discountPrice
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<TextView>(R.id.itemPrice).text = price?.let { it.toUserPrice(context) }
        } else {
            findViewById<TextView>(R.id.itemPrice).text = price?.let { it.toUserPriceOld(context) }
        }
        bindTotal()
        // Increments with no upper bound, then notifies the listener and recomputes the total.
        findViewById<ImageView>(R.id.plusImage).setOnClickListener {
            model?.quantity = model?.quantity!! + 1
            onQuantityChanged()
        }
        findViewById<ImageView>(R.id.minusImage).setOnClickListener {
            // At quantity 0 the click does nothing, and the listener is not called.
            if (model?.quantity!! > 0) {
                model?.quantity = model?.quantity!! - 1
                onQuantityChanged()
            }
        }
        val imageLoader: ImageLoader = GlideImageLoader()
        // url is null when the item has no photos.
        val url = model?.photos?.firstOrNull()?.url
        imageLoader.loadImageWithPlaceholder(context, url, findViewById(R.id.itemImage), R.drawable.placeholder)
        // Posted so the resize runs after layout, when measuredWidth, measuredHeight and layout
        // have real values.
        findViewById<RobotoMediumTextView>(R.id.totalPrice).post(Runnable {
            val totalPriceTextView = findViewById<RobotoMediumTextView>(R.id.totalPrice)
            // Shrink the font until the text fits the view's width and line limit.
            var textSize = totalPriceTextView.textSize / resources.displayMetrics.density
            val maxLines = totalPriceTextView.maxLines
            // Set the max lines to max integer, so you can get the potential height of the text box
            // at the current font size.
            totalPriceTextView.maxLines = Integer.MAX_VALUE
            totalPriceTextView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            totalPriceTextView.measuredWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(
                            totalPriceTextView.measuredHeight, View.MeasureSpec.EXACTLY))
            // Each pass shrinks the text by 0.5 and measures again, so 14 goes to 13.5, then 13,
            // and so on. It stops once the text fits the width and the original line limit, or
            // when the size reaches 3.
            while (textSize > 3) {
                if (totalPriceTextView.layout.width > totalPriceTextView.measuredWidth || totalPriceTextView.layout.lineCount > maxLines) {

                    textSize -= .5f
                    totalPriceTextView.textSize = textSize

                    totalPriceTextView.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                    totalPriceTextView.measuredWidth,
                                    View.MeasureSpec.EXACTLY
                            ),
                            View.MeasureSpec.makeMeasureSpec(
                                    totalPriceTextView.measuredHeight,
                                    View.MeasureSpec.EXACTLY
                            )
                    )
                } else {
                    break
                }
            }

            // Set the maxlines back to the user intent.
            totalPriceTextView.maxLines = maxLines
        })
    }

    fun setClickListener(clickListener: CartItemClickListener) {
        this.listener = clickListener
    }

    /**
     * Only the click handlers call this, after model.quantity has changed.
     */
    fun onQuantityChanged() {
        this.model?.let {
            listener?.onItemClicked(true, model!!.quantity!!)
        }
        bindTotal()
    }

    /**
     * The total is unit price × quantity + quantity × the sum of selected modifier prices. For
     * example, price 250, no discount, quantity 2 and selected modifiers 30 and 20 give 250×2 +
     * 2×50 = 600. A null price counts as 0, and model must already be set by bind.
     */
    fun bindTotal() {
        var price = this.model?.price
        if (model?.discountPrice != null) {
            price = this.model?.discountPrice
        }
        findViewById<TextView>(R.id.itemPrice).text = price?.toUserPrice(context)
        // Selected modifier prices are summed as Int once per item and then multiplied by
        // quantity.
        var priceModificator = 0
        this.model!!.modificators?.forEachIndexed { _, modificator ->
            if (modificator.isSelected) {
                priceModificator += modificator.price
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<RobotoMediumTextView>(R.id.totalPrice).text =
                    ((price
                            ?: 0f) * (model?.quantity
                            ?: 0) + (model!!.quantity!! * priceModificator)).toUserPrice(context)
        } else {
            findViewById<RobotoMediumTextView>(R.id.totalPrice).text =
                    ((price
                            ?: 0f) * (model?.quantity
                            ?: 0) + (model!!.quantity!! * priceModificator)).toUserPriceOld(context)
        }
        // Keeps the shown quantity in step with model after each click.
        findViewById<RobotoMediumTextView>(R.id.itemQuantityText).text = model?.quantity.toString()
    }

}
