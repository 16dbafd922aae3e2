/*
 * Walks the app from its launcher activity: each round builds the activity its intent names, waits
 * for the app to start another, and prints the class and visible texts. The intent it caught
 * becomes the next round's intent, and the walk ends after a round in which nothing started.
 * Earlier activities are never destroyed, so work they post keeps running on the shared looper
 * during later rounds.
 */
package com.sydemex.food_app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Not a test: the README's start command (`mvn -B test -Dtest=StartApp`). It starts the stand-in
 * server, points the settings at it and does the host's part: starts the activity that the
 * manifest's launcher intent resolves to, runs the main looper until the app rests on a screen,
 * follows each activity the app starts and prints each one reached with the texts it shows.
 */
class StartApp : AppTestBase() {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // The intent is null when the manifest has no launcher activity, and then the loop never
        // runs.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        println("stand-in server: ${server.url("")}")
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            var next: Intent? = null
            var quiet = 0
            // Rests when nothing new started for 3 s of looper time with the background answered.
            while (next == null && quiet < 60) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(20)
                // Only one intent is taken per pass. Any other queued intents stay in the queue
                // and are picked up in a later round.
                next = shadowOf(app).nextStartedActivity
                quiet++
            }
            // isFinishing marks an activity that ended itself, for example one that handed off to
            // another screen and closed.
            println("== ${type.name}${if (activity.isFinishing) " (finished)" else ""}")
            texts(activity).forEach { println("   $it") }
            intent = next
        }
    }
}
