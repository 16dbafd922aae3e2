/*
 * Base for one-shot asynchronous tasks: subclasses fill result and finish through
 * completedAndInvoke, which sets isCompleted and calls the listener at most once.
 */
package com.sydemex.food_app.tasks

import android.os.Bundle

abstract class Task() {

    protected val result : Bundle = Bundle()
    var isCompleted : Boolean = false
        private set

    abstract fun execute(onCompleteListener: ((result: Bundle) -> Unit))

    // Invokes the listener only once, on the first completion
    protected fun completedAndInvoke(onCompleteListener: ((result: Bundle) -> Unit)) {
        if(!isCompleted) {
            isCompleted = true
            onCompleteListener.invoke(result)
        }
    }
}
