/*
 * Offers logging calls that take a message, with an optional tag defaulting to LogUtilsTag and an
 * optional context.
 */
package com.sydemex.food_app.logger

import android.content.Context

object LogUtils {
    private val TAG = "LogUtilsTag"

    fun log(message: String, tag: String = TAG) {
    }

    fun logWithToast(message: String, context: Context? = null, tag: String = TAG) {
    }

    fun log(message: String?) {
    }
}
