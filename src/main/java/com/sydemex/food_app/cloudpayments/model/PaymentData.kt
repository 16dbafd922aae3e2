/*
 * Carries the mutable amount, description, currency, account and invoice identifiers and widget
 * type that together describe one payment request.
 */
package com.sydemex.food_app.cloudpayments.model

import com.sydemex.food_app.cloudpayments.ui.PaymentWidget

class PaymentData(
        var amount: Float,
        var description: String,
        var currency: String,
        var publicId: String,
        var key: String,
        var accountId: String,
        var invoiceId: String,
        var type: PaymentWidget.PaymentType
)
