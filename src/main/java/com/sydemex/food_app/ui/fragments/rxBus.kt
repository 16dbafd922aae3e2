package com.sydemex.food_app.ui.fragments

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * App-wide event streams. TOP_PANEL carries whether the checkout's chosen payment is online.
 */
object rxBus {
    val TOP_PANEL: Subject<Boolean> = PublishSubject.create()
}
