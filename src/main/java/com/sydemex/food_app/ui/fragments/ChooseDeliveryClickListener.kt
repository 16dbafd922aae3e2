/*
 * Switches the checkout screen to courier delivery when its button is clicked. The Ref holders
 * pass the selection flag and the pickup button by reference, so changes made here are seen by any
 * code that holds the same refs. On a click while courier delivery is unselected, it swaps the two
 * buttons' styles. It then rebuilds the order fields from the template stored in the fragment
 * arguments and resubscribes validation to the checkout button.
 */
package com.sydemex.food_app.ui.fragments

import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.google.gson.Gson
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.order.OrderTemplate
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class ChooseDeliveryClickListener(private val button: Button, private val pickup: Ref.ObjectRef<View>, private val fragment: CheckoutFragment, private val onBtn: StateListDrawable, private val courierDeliverySelected: Ref.BooleanRef, private val offBtn: StateListDrawable) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks while courier delivery is already selected skip the whole rebuild.
        if (!courierDeliverySelected.element) {
            fragment.isPickUp = false
            (pickup.element as Button?)?.setBackgroundDrawable(offBtn)
            (pickup.element as Button?)?.setTextColor(Color.BLACK);
            button.setBackgroundDrawable(onBtn)
            button.setTextColor(Color.WHITE);
            courierDeliverySelected.element = true
            // Existing order views and field values are cleared first, so adjustFields rebuilds
            // from an empty layout.
            fragment.requireView().findViewById<LinearLayout>(R.id.orderLayout).removeAllViews();
            fragment.clearAllFields();
            // The template is parsed again on every switch from the JSON string stored under the
            // "key" argument.
            var orderTemplate = Gson().fromJson(fragment.arguments?.getString("key"),OrderTemplate::class.java)
            fragment.adjustFields(orderTemplate, false)
            fragment.addMinimalOrderView();
            fragment.addDiscountFromPrice();
            // combineLatest emits only after every observable in fragment.observables has emitted
            // at least once. Each combined result then enables or disables the checkout button.
            fragment.disposable = Observable.combineLatest(fragment.observables, CombineValidityFunction)
                    .subscribe( object : Consumer<Boolean> {
                        override fun accept(t: Boolean?) {
                            fragment.requireView().findViewById<Button>(R.id.checkoutButton).setEnabled(t!!);

                        }
                    } )
        }
    }
}
