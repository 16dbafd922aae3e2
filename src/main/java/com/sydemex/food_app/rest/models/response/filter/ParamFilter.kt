/*
 * A single filter, identified by id and title, with its list of values.
 */
package com.sydemex.food_app.rest.models.response.filter

data class ParamFilter(
    val id:Long,
    val title:String,
    val values:List<PramFilterValue>)
