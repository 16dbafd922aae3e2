package com.sydemex.food_app.ui.fragments

/**
 * Field check that is true once the text holds any character.
 */
internal object AdjustFieldsNotEmpty12 : (CharSequence) -> Boolean {
    override fun invoke(p1: CharSequence): Boolean {
        return p1.isNotEmpty()
    }
}
