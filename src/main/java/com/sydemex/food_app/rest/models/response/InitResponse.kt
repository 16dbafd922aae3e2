/*
 * An init reply: success is a non-null Boolean, while error and stamp may be null.
 */
package com.sydemex.food_app.rest.models.response

data class InitResponse (
    val success: Boolean,
    val error: Boolean?,
    val stamp: String?
)
