/*
 * RxJava function that reports whether text has nine or more characters, so eight characters yield
 * false.
 */
package com.sydemex.food_app.ui.fragments

import io.reactivex.functions.Function

internal object AdjustFieldsLengthAtLeast9 : Function<CharSequence, Boolean> {
    override fun apply(text: CharSequence): Boolean {
        return text.length >= 9
    }

}
