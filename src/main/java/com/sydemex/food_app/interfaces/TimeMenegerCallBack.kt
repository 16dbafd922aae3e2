package com.sydemex.food_app.interfaces

/**
 * TimeMeneger reports through this whether the order may go on after its work-time dialog.
 */
interface TimeMenegerCallBack {
    fun okBtnClick(openNextScreen: Boolean)
}
