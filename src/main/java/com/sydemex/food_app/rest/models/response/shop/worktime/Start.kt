/*
 * Gson model of start-time fields; private setters leave writing to Gson reflection, and minutes
 * arrive as a string.
 */
package com.sydemex.food_app.rest.models.response.shop.worktime

import com.google.gson.annotations.SerializedName

class Start
{
    @field:SerializedName(value = "dof_start")
    var dofStart: Int? = null
        private set

    @field:SerializedName(value = "hour_start")
    var hourStart: Int? = null
        private set

    @field:SerializedName(value = "min_start")
    var minStart: String? = null
        private set
}
