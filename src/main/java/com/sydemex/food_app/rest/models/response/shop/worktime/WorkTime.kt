/*
 * Gson model of a work time entry pairing optional start and end objects; id and sort arrive as
 * strings.
 */
package com.sydemex.food_app.rest.models.response.shop.worktime

import com.google.gson.annotations.SerializedName

class WorkTime {
    @field:SerializedName(value = "end")
    var end: End? = null

    @field:SerializedName(value = "id")
    var id: String? = null

    @field:SerializedName(value = "sort")
    var sort: String? = null

    @field:SerializedName(value = "start")
    var start: Start? = null

}
