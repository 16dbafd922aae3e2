/*
 * Holds a status flag plus a form_url and a message, both of which may be null.
 */
package com.sydemex.food_app.rest.models.response

class SberResponse (
    val status: Boolean,
    val form_url: String?,
    val message: String?

)
