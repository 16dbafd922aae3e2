/*
 * Immutable company settings; every field is nullable, so callers must handle missing values.
 */
package com.sydemex.food_app.mvp.models

data class CompanyParams(val companyName: String?, val deliveryCost: String?, val deliveryTime: String?, val minimalOrder: Int?)
