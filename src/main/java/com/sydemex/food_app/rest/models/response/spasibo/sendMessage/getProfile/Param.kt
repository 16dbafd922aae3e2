/*
 * An option of a Datum; id stays -1 and name stays empty when the JSON omits them.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getProfile

class Param {

    var id: Int = -1
    var name: String = ""
}
