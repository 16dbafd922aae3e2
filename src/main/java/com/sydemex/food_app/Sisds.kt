/*
 * Holds a single shop identifier as a compile-time string constant.
 */
package com.sydemex.food_app

object Sisds {
    const val WORLD_FLOWERS_SID = "qys5vksi"
}
