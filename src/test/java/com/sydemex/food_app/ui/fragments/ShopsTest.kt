/*
 * Exercises the shops map that opens for a build whose scope key lists one category. Each test
 * starts from the splash screen and passes the shop choice screen. It then gets the GoogleMap of
 * ShopsActivity_ through getMapAsync and works the markers, the list view and its search. The
 * location permission granted before each test lets the map follow positions set with deviceAt.
 * The scope set before each test is cleared after it. Choosing a shop, by marker or by list row,
 * finishes the map and opens MainActivity_, whose drawer header must show that shop's name.
 */
package com.sydemex.food_app.ui.fragments

import android.Manifest
import android.content.Intent
import android.support.design.widget.NavigationView
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.R
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.ui.activity.ScopeActivity_
import com.sydemex.food_app.ui.activity.ShopsActivity
import com.sydemex.food_app.ui.activity.ShopsActivity_
import com.sydemex.food_app.ui.activity.SplashActivity_
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** The shops map, run as a build whose scope key lists one category (the app opens the map for it). */
class ShopsTest : AppTestBase() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun scope() {
        scopeBuild("STANDIN_MAP")
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Resets the scope key to null after every test so it does not carry over into other tests.
     */
    @After fun singleShop() = scopeBuild(null)

    private fun startMap(): Pair<ShopsActivity_, GoogleMap> {
        // The package's launch intent starts the app as the launcher would. The splash must lead
        // to the shop choice, which then starts the map on its own.
        start(SplashActivity_::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertTrue(followStarted("the shop choice") is ScopeActivity_)
        val shops = followStarted("the shops map") as ShopsActivity_
        return shops to map(shops)
    }

    private fun map(shops: ShopsActivity_): GoogleMap {
        // getMapAsync answers through a callback, so the map is caught in a local variable and
        // waitFor blocks until it has been set.
        var map: GoogleMap? = null
        (shops.fragment.childFragmentManager.findFragmentById(R.id.mapGoogle) as SupportMapFragment).getMapAsync { map = it }
        waitFor("the map") { map != null }
        return map!!
    }

    private fun shopName(main: MainActivity_) =
        main.findViewById<NavigationView>(R.id.navigationView)!!.getHeaderView(0).findViewById<TextView>(R.id.companyNameScope)!!

    private fun showList(shops: ShopsActivity_) = shops.findViewById<View>(R.id.shops_list_image_view)!!.performClick()

    private fun search(shops: ShopsActivity_, query: String) = shops.findViewById<SearchView>(R.id.shop_search_view_search_view)!!.setQuery(query, false)

    @Test
    fun seeTheMarkersAndPickOneOnTheMap() {
        val (shops, map) = startMap()
        // Markers keep the server's shop order, so index 1 is the Мытищи shop that is picked next.
        assertEquals(listOf("Пиццерия в Химках", "Пиццерия в Мытищах"), map.markers.map { it.title })
        map.clickMarker(map.markers[1])
        assertTrue(shops.isFinishing)
        val main = followStarted("the shop's main screen") as MainActivity_
        waitFor("the shop's name in the drawer") { shopName(main).text == "Пиццерия в Мытищах" }
    }

    @Test
    fun searchTheListByName() {
        val (shops, _) = startMap()
        showList(shops)
        search(shops, "Химк")
        waitFor("the matching shop") { texts(shops).filter { it.startsWith("Пиццерия") } == listOf("Пиццерия в Химках") }
        tap(shops, "Пиццерия в Химках")
        val main = followStarted("the shop's main screen") as MainActivity_
        waitFor("the shop's name in the drawer") { shopName(main).text == "Пиццерия в Химках" }
    }

    @Test
    fun theCameraFollowsTheDeviceTheNearestShopComesFirstAndTheSearchMatchesPartOfTheName() {
        val (shops, map) = startMap()
        deviceAt(55.9000, 37.7000)
        // Coordinates are compared exactly, so the camera must sit on the very position given to
        // deviceAt.
        waitFor("the camera on the device") { map.cameraPosition.target.let { it.latitude == 55.9 && it.longitude == 37.7 } }
        showList(shops)
        // The Химки shop's second address is the nearest of all, so it comes first with that distance.
        val list = listOf("Пиццерия в Химках", "Химки, ул. Ленинградская, 5", "0.56 км", "Пиццерия в Мытищах", "Мытищи, ул. Мира, 12", "2.51 км")
        // The last text on screen is left out of the comparison. The rest must be the name,
        // address and distance of each shop, nearest first: 0.56 km comes before 2.51 km.
        waitFor("the list by distance") { texts(shops).dropLast(1) == list }
        search(shops, "ищах")
        // "ищах" sits inside "Мытищах", not at its start, yet it matches. drop(3) removes the
        // Химки shop's three texts.
        waitFor("the match") { texts(shops).dropLast(1) == list.drop(3) }
        search(shops, "")
        // An empty query brings back the full list in the same distance order.
        waitFor("the whole list") { texts(shops).dropLast(1) == list }
    }

    @Test
    fun withoutTheOneCategoryFlagAMarkerShowsTheShopsCard() {
        // The app itself always starts the map with the flag set.
        val json = "{\"scope\": ${URL(server.url("scope") + "shops?key=STANDIN_MAP").readText()}}"
        val shops = start(ShopsActivity_::class.java, Intent(app, ShopsActivity_::class.java)
            .putExtra("jsonScopeItemsContainer", json).putExtra(ShopsActivity.EXTRA_IS_ONE_CATEGORY, false))
        val map = map(shops)
        deviceAt(55.9000, 37.7000)
        waitFor("the location") { map.cameraPosition.target.latitude == 55.9 }
        map.clickMarker(map.markers[1])
        // The card shows the street without the city the list row carries, then the distance from
        // the device position set above, then the button.
        assertEquals(listOf("Пиццерия в Мытищах", "ул. Мира, 12", "2.51 км", "Перейти в заведение"), texts(shops))
        tap(shops, "Перейти в заведение")
        // The button starts the next screen with the chosen shop's id as the "id" extra and
        // finishes the map.
        assertEquals("standin4", shadowOf(app).nextStartedActivity.getStringExtra("id"))
        assertTrue(shops.isFinishing)
    }

    @Test
    fun theMapFollowsTheDeviceOnlyWhileItIsShown() {
        start(SplashActivity_::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertTrue(followStarted("the shop choice") is ScopeActivity_)
        val shops = followController("the shops map")
        val map = map(shops.get() as ShopsActivity_)
        deviceAt(55.9000, 37.7000)
        waitFor("the camera on the device") { map.cameraPosition.target.latitude == 55.9 }
        // While stopped, a new position must not move the camera, which stays exactly at 55.9
        // (delta 0.0).
        shops.pause().stop()
        deviceAt(55.8000, 37.6000)
        waitFor { true }
        assertEquals(55.9, map.cameraPosition.target.latitude, 0.0)
        // After restart and resume the map follows again, so the next position moves the camera to
        // 55.85.
        shops.restart().resume()
        waitFor { true }
        deviceAt(55.8500, 37.6500)
        waitFor("the camera on the device again") { map.cameraPosition.target.latitude == 55.85 }
    }
}
