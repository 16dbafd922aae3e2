// Stand-in for the CloudPayments payment widget (a billing service, not rebuilt): the screen
// answers unpaid (onError) unless a test's own call has set `answerPaid`.
package com.sydemex.food_app.cloudpayments.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

class PaymentWidget : Activity() {

    enum class PaymentType { AUTH, CHARGE }

    interface PaymentResultListener {
        fun onSuccess()
        fun onError()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (answerPaid) listener?.onSuccess() else listener?.onError()
        finish()
    }

    companion object {
        private var listener: PaymentResultListener? = null

        /** Only a test sets this; the stand-in otherwise never pays. */
        @JvmStatic
        var answerPaid = false

        fun makeIntent(context: Context, amount: Float, invoiceId: String, currency: String,
                       publicId: String, key: String, accountId: String, description: String,
                       type: PaymentType): Intent =
            Intent(context, PaymentWidget::class.java).putExtra("amount", amount).putExtra("invoiceId", invoiceId)

        fun setPaymentResultListener(resultListener: PaymentResultListener) {
            listener = resultListener
        }
    }
}
