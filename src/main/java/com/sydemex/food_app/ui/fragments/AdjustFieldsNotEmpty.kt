/*
 * A predicate that holds when the given text is not empty.
 */
package com.sydemex.food_app.ui.fragments

internal object AdjustFieldsNotEmpty : (CharSequence) -> Boolean {
    override fun invoke(text: CharSequence): Boolean {
        return text.isNotEmpty()
    }
}
