// Stand-in for Anko's doAsync/uiThread: the task runs on a background thread, uiThread posts to the main
// Looper.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import kotlin.concurrent.thread

class AnkoAsyncContext<T>(val receiver: T)

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit) {
    val context = AnkoAsyncContext(this)
    thread(isDaemon = true) { context.task() }
}

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    // Anko holds the receiver weakly and skips f once it is gone or is a finishing Activity, but
    // here f always runs.
    Handler(Looper.getMainLooper()).post { f(receiver) }
}
