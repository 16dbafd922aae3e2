/*
 * One extra field of a past order, typed by Constants.OrderTemplateType; price may be null.
 */
package com.sydemex.food_app.rest.models.response.history

import com.sydemex.food_app.Constants

data class HistoryOrderField(
    val id: Long,
    val title: String,
    val type: Constants.OrderTemplateType,
    val description: String,
    val price: String?
)
