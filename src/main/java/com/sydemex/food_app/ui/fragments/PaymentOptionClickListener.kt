/*
 * Handles a choice in the payment popup. The adapter item at the clicked position is shown in the
 * text view held by the Ref and stored as the fragment's choosenPayment, and then the popup is
 * closed. The item must be a String, or the cast throws before the popup is dismissed.
 */
package com.sydemex.food_app.ui.fragments

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class PaymentOptionClickListener(private val textView: Ref.ObjectRef<View>, private val paramsAdapter: ArrayAdapter<*>, private val listPopup: ListPopupWindow, private val fragment: CheckoutFragment) : AdapterView.OnItemClickListener{
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (textView.element as TextView).text = paramsAdapter.getItem(position) as CharSequence?
        fragment.choosenPayment = paramsAdapter.getItem(position) as String
        listPopup.dismiss()
    }

}
