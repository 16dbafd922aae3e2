/*
 * Gives empty beforeTextChanged and afterTextChanged bodies, so subclasses only need to implement
 * onTextChanged.
 */
package com.sydemex.food_app.utils

import android.text.Editable
import android.text.TextWatcher

// Редуцирование тифвотчера
abstract class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}
