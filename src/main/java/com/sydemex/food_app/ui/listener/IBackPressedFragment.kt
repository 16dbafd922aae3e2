/*
 * Contract for a fragment to handle a back press, returning a Boolean.
 */
package com.sydemex.food_app.ui.listener

interface IBackPressedFragment {
    fun onBackPressed(): Boolean
}
