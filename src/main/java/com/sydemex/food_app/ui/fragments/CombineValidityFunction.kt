package com.sydemex.food_app.ui.fragments

import io.reactivex.functions.Function

/**
 * Combiner for Observable.combineLatest over the checkout's field observables: the form is valid
 * only while every field reports true.
 */
internal object CombineValidityFunction : Function<Array<Any>, Boolean> {

    override fun apply(values: Array<Any>): Boolean {
        return values.all { it as Boolean }
    }
}
