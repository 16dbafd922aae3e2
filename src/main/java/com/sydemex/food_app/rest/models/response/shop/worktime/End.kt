/*
 * Gson model of end-time fields; private setters leave writing to Gson reflection, and minutes
 * arrive as a string.
 */
package com.sydemex.food_app.rest.models.response.shop.worktime

import com.google.gson.annotations.SerializedName

class End
{
    @field:SerializedName(value = "dof_end")
    var dofEnd: Int? = null
        private set

    @field:SerializedName(value = "hour_end")
    var hourEnd: Int? = null
        private set

    @field:SerializedName(value = "min_end")
    var minEnd: String? = null
        private set

}
