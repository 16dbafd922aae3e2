/*
 * Runs the app as a multi-shop build and checks the shop-choice screen: the list from the server,
 * opening a shop's main screen, sorting by the device's location, and quitting. Each test starts
 * from the launcher intent through SplashActivity, which hands over to ScopeActivity. The Before
 * and After hooks switch the build mode on and back, so other tests see a single-shop build.
 * deviceAt moves the device, and the list is expected to re-sort with distances.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.support.design.widget.NavigationView
import android.support.v7.app.AlertDialog
import android.widget.TextView
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.R
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.ui.activity.ScopeActivity_
import com.sydemex.food_app.ui.activity.SplashActivity_
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Shop choice, run as a build with the stand-in server's scope key. */
class ScopeTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun scope() = scopeBuild("STANDIN_SCOPE")
    @After fun singleShop() = scopeBuild(null)

    private fun startScope(): ScopeActivity_ {
        start(SplashActivity_::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val scope = followStarted("the shop choice") as ScopeActivity_
        waitFor("the shops") { "Пиццерия на Арбате" in texts(scope) }
        return scope
    }

    /**
     * The prefix matches both the single shops and the category entry, and leaves out the header.
     */
    private fun shops(scope: ScopeActivity_) = texts(scope).filter { it.startsWith("Пиццери") }

    @Test
    fun pickAShopFromTheListOpensItsMainScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val scope = startScope()
        assertEquals(listOf("Выберите пиццерию", "Пиццерия на Тверской", "Пиццерия на Арбате", "Пиццерии в области"), texts(scope))
        tap(scope, "Пиццерия на Арбате")
        // Picking a shop finishes the list and starts that shop's main screen, whose drawer header
        // then shows its name.
        assertTrue(scope.isFinishing)
        val main = followStarted("the shop's main screen") as MainActivity_
        val name = main.findViewById<NavigationView>(R.id.navigationView)!!.getHeaderView(0).findViewById<TextView>(R.id.companyNameScope)!!
        waitFor("the shop's name in the drawer") { name.text == "Пиццерия на Арбате" }
        // The drawer's scope item comes back to the list.
        name.performClick()
        assertEquals(shops(scope), shops(followStarted("the list again") as ScopeActivity_))
    }

    @Test
    fun theListFollowsTheDeviceAgainWhenItComesBack() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        start(SplashActivity_::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // A controller is kept, not only the activity, so the test can drive the screen through
        // stop and restart.
        val screen = followController("the shop choice")
        val scope = screen.get()
        waitFor("the shops") { "Пиццерия на Арбате" in texts(scope) }
        deviceAt(55.7530, 37.5960)
        // drop(1) skips the header; the category comes first with no distance, then the shops
        // nearest first with their distances in km.
        waitFor("the list by distance") { texts(scope).drop(1) == listOf("Пиццерии в области", "Пиццерия на Арбате", "0.2 km", "Пиццерия на Тверской", "1.2 km") }
        // Another screen covers the list for a while.
        screen.pause().stop()
        screen.restart().resume()
        // Lets pending main-looper work run before the device moves.
        waitFor { true }
        deviceAt(55.7580, 37.6120)
        // The new place swaps the two shops, which shows the list still follows the device after
        // the screen came back.
        waitFor("the list for the new place") { texts(scope).drop(1) == listOf("Пиццерии в области", "Пиццерия на Тверской", "0.1 km", "Пиццерия на Арбате", "1.4 km") }
    }

    @Test
    fun aKnownLocationSortsTheListByDistanceAndBackAsksToQuit() {
        val scope = startScope()
        // Without the permission, the screen first explains why it wants the location; the
        // dialog's positive button leads to the permission request.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.request_permission_location_message), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var request: ShadowActivity.PermissionsRequest? = null
        waitFor("the permission request") { shadowOf(scope).lastRequestedPermission.also { request = it } != null }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Robolectric does not answer permission requests, so the result is delivered by hand with
        // the request's own code and permissions.
        scope.onRequestPermissionsResult(request!!.requestCode, request!!.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor { true }
        // Pinned items first, then the nearest; no distance (a category) counts as 0 and shows none.
        deviceAt(55.7530, 37.5960)
        waitFor("the list by distance") { texts(scope).drop(1) == listOf("Пиццерии в области", "Пиццерия на Арбате", "0.2 km", "Пиццерия на Тверской", "1.2 km") }
        deviceAt(55.7580, 37.6120)
        waitFor("the list for the new place") { texts(scope).drop(1) == listOf("Пиццерии в области", "Пиццерия на Тверской", "0.1 km", "Пиццерия на Арбате", "1.4 km") }
        // Back on this screen asks to confirm quitting instead of leaving at once.
        scope.onBackPressed()
        val quit = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.confirm_exit), shadowOf(quit).title)
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the app to close") { scope.isFinishing }
    }
}
