/*
 * Shows a scope entry either as a shop card or as a category row, switching between the two
 * sub-layouts by item type. Only shops get a logo and a distance.
 */
package com.sydemex.food_app.ui.views

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.scope.ScopeItem
import com.sydemex.food_app.utils.image.GlideImageLoader

import java.text.DecimalFormat
import java.text.NumberFormat

import kotlinx.android.synthetic.main.view_scope_item.view.*

import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.view_scope_item)
open class ScopeItemView(context: Context) : RelativeLayout(context) {

    fun bind(item: ScopeItem) {
        if (item.type == Constants.ScopeType.SHOP) {
            shopLayout.visibility = View.VISIBLE
            categoryLayout.visibility = View.GONE
            companyName.text = item.name
            GlideImageLoader().loadRoundedImageWithPlaceholder(context, item.logo, shopImage, R.drawable.placeholder_scope, 0)
            // The distance is hidden when it is missing or exactly zero. A small value such as
            // 0.04 still shows, as 0.0 km.
            distance.visibility = if (item.distance == null || item.distance == 0.0) View.GONE else View.VISIBLE
            item.distance?.let {
                val value = it.toDouble()
                // The pattern #0.0 keeps one decimal and at least one integer digit, so 2.36
                // becomes 2.4. The decimal separator follows the default locale.
                val formatter: NumberFormat = DecimalFormat("#0.0")
                distance.text = formatter.format(value) + " km"
            }
        } else {
            shopLayout.visibility = View.GONE
            categoryLayout.visibility = View.VISIBLE
            categoryName.text = item.name
        }
    }
}
