/*
 * Dialog button listener that ignores which button was pressed and does nothing.
 */
package com.sydemex.food_app.ui.activity

import android.content.DialogInterface

internal object MainActivityOpenQuitDialogClick : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
