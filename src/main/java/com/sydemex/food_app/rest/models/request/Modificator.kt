/*
 * Holds one id; it is not a data class, so equality is by reference.
 */
package com.sydemex.food_app.rest.models.request

class Modificator (val id: Int)
