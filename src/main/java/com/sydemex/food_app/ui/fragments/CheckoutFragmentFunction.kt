package com.sydemex.food_app.ui.fragments

import io.reactivex.functions.Function

// Adapts a Kotlin function to an RxJava Function.
internal class CheckoutFragmentFunction(private val function: (Any?)->Any?) : Function<Any?, Any?> {

    /**
     * Passes the value through unchanged; both the input and the result may be null.
     */
    override fun apply(p0: Any?): Any? {
        return function.invoke(p0)
    }
}
