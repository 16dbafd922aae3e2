/*
 * Immutable wrapper that gives a single list of FilterParam items a named type.
 */
package com.sydemex.food_app.mvp.models

data class FilterParamsList(val items: List<FilterParam>)
