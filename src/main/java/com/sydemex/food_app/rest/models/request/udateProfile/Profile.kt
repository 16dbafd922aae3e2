/*
 * Holds an initially empty mutable map of string pairs for callers to fill.
 */
package com.sydemex.food_app.rest.models.request.udateProfile

class Profile {
    val map = mutableMapOf<String,String>()
}
