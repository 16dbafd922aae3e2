/*
 * A single-method callback that an ActionType entry can hold and run as its action.
 */
package com.sydemex.food_app.ui.activity.action

interface ActionHolder {
    fun execute()
}
