/*
 * Shows a list of scope items parsed from a JSON fragment argument, and lets the user pick one.
 * Picking an item saves its sid and returns it to the host activity, which is either ScopeActivity
 * or MainActivity. If fine location permission is granted, fused location updates give each item a
 * distance to its nearest address, and the list is sorted again. Before the first permission
 * request, a one-time explanation dialog is shown; a flag in the activity's private preferences
 * records that it was shown. Updates stop in onStop and resume in onStart, and
 * locationUpdatesStopped links the two.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextSwitcher

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.ScopeAdapter
import com.sydemex.food_app.adapters.ViewHolderWrapper
import com.sydemex.food_app.rest.models.response.scope.ScopeItem
import com.sydemex.food_app.rest.models.response.scope.ScopeItemsContainer
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.MainActivity
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.ui.activity.ScopeActivity
import com.sydemex.food_app.ui.activity.ShopsActivity
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.setupMenuIcon

import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.OnActivityResult

@EFragment(R.layout.fragment_with_recycler_view)
open class ScopeFragment : BaseFragment() {

    companion object {
        /**
         * Key in the activity's private preferences; once it is true, the permission is requested
         * directly without the explanation dialog.
         */
        private const val KEY_DIALOG_WAS_SHOWN = "dialogWasShown"

        /**
         * Stores the JSON under the key that initRecyclerView reads back. The instance is built
         * from the ScopeFragment_ subclass that AndroidAnnotations generates, so the annotated
         * layout and result hooks apply.
         */
        fun newInstance(jsonScopeItemsContainer: String): ScopeFragment {
            val bundle = Bundle()

            bundle.putString("jsonScopeItemsContainer", jsonScopeItemsContainer)

            return ScopeFragment_.builder().build()!!.apply {
                arguments = bundle
            }
        }
    }

    private val TAG = ScopeFragment::class.java.name
    private lateinit var locationManager: FusedLocationProviderClient
    private lateinit var locationSettingsClient: SettingsClient
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationSettingsRequest: LocationSettingsRequest
    private var currentLocation: Location? = null
    private lateinit var locationCallback: LocationCallback
    /**
     * True only between onStop and the next onStart, so the very first onStart does not start
     * updates; initRecyclerView starts them instead.
     */
    private var locationUpdatesStopped = false
    lateinit var scopeAdapter: ScopeAdapter

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        activity?.title = CatalogItemsObject.titleScope?: "Выберите место"
        super.onViewCreated(view, savedInstanceState)
        view?.findViewById<LinearLayout>(R.id.bgLayout)?.setBackgroundColor(context.resources.getColor(R.color.black))
        toolbar.findViewById<View>(R.id.cartLayout).visibility = View.GONE

        // initLocationManager must run first, because initRecyclerView can call
        // startLocationUpdates, and that reads the lateinit location fields.
        initLocationManager()
        initRecyclerView()

        applyColors()
    }

    fun initRecyclerView() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context)

        scopeAdapter = ScopeAdapter()
        scopeAdapter.setClickListener(object : ViewHolderWrapper.ClickListener {
            override fun onItemClicked(position: Int, wrapper: ViewHolderWrapper<*>) {
                val item: ScopeItem = scopeAdapter.getItem(position)

                // From ScopeActivity the main screen is launched with the chosen id before
                // finishing; from MainActivity the id is only handed back as the result.
                if (activity is ScopeActivity) {
                    // A missing sid is only logged: applyShop ignores null, but the intent still
                    // goes out with a null id.
                    if (item.sid == null) Log.e("initRecyclerView", "item.sid == null")

                    applyShop(item.sid)

                    val intent = Intent(context, MainActivity_::class.java)
                    intent.putExtra("id", item.sid)
                    startActivity(intent)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()

                } else if (activity is MainActivity) {
                    applyShop(item.sid)

                    val intent = Intent()
                    intent.putExtra("id", item.sid)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            }
        })
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = scopeAdapter

        // If the container holds exactly one item, the list is skipped and the same JSON goes to
        // ShopsActivity, which finishes this activity; with two or more items, they all fill the
        // adapter.
        val jsonScopeItemsContainer = Gson().fromJson<ScopeItemsContainer>(arguments.getString("jsonScopeItemsContainer"), ScopeItemsContainer::class.java)

        if (jsonScopeItemsContainer.items.size == 1) {
            ShopsActivity.startActivityForResult(activity, arguments.getString("jsonScopeItemsContainer")!!, true)
            activity.finish()
        } else {
            scopeAdapter.addAll(jsonScopeItemsContainer.items)
        }

        // This runs on both branches, so permission handling can still start after the single-item
        // path has called finish.
        if (checkPermissions()) {
            startLocationUpdates()
        } else {
            showDialogAndRequestPermissions()
        }
    }

    fun initLocationManager() {
        locationManager = LocationServices.getFusedLocationProviderClient(context.applicationContext)
        locationSettingsClient = LocationServices.getSettingsClient(context.applicationContext)
        // Each result replaces currentLocation (it becomes null if the result is null), then
        // recomputes every item's distance.
        locationCallback = object : LocationCallback(){
            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                currentLocation = locationResult?.lastLocation
                updateList()
            }
        }
        locationRequest = LocationRequest().apply {
            interval = Constants.UPDATE_LOCATION_INTERVAL
            fastestInterval = Constants.FASTEST_UPDATE_LOCATION_INTERVAL
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            smallestDisplacement = Constants.SMALLEST_DISPLACEMENT
        }
        locationSettingsRequest = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .build()
    }

    @SuppressLint("MissingPermission")
    fun startLocationUpdates(){
        // Updates are requested only after the settings check succeeds; no failure listener is
        // attached, so on failure nothing is requested.
        locationSettingsClient.checkLocationSettings(locationSettingsRequest)
            .addOnSuccessListener(object : OnSuccessListener<LocationSettingsResponse> {
                override fun onSuccess(locationSettingsResponse: LocationSettingsResponse?) {
                    // Looper.myLooper() is the looper of the thread running onSuccess; a task
                    // listener added without an executor runs on the main thread, so callbacks
                    // arrive there too.
                    locationManager.requestLocationUpdates(
                        locationRequest,
                        locationCallback,
                        Looper.myLooper()
                    )
                }
            })
    }

     /**
      * This is called from onStop whether or not updates were ever requested.
      */
     fun stopLocationUpdates() {
        locationManager.removeLocationUpdates(locationCallback)
    }

    fun checkPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun showDialogAndRequestPermissions() {
        showInfoDialogBeforeReqPermission(activity)
    }

    /**
     * The flag is written as soon as the dialog is shown, not when the button is pressed. Because
     * the dialog cannot be cancelled, its only way forward is the button that requests the
     * permission.
     */
    private fun showInfoDialogBeforeReqPermission(context: Context) {
        val isDialogShown = activity.getPreferences(Context.MODE_PRIVATE)
            .getBoolean(KEY_DIALOG_WAS_SHOWN, false)

        if (isDialogShown) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), Constants.REQUEST_LOCATION_PERMISSION)
        } else {
            val builder = AlertDialog.Builder(context, R.style.AlertDialogCustom)
            builder.setMessage(context.getString(R.string.request_permission_location_message))
                .setCancelable(false)
                .setPositiveButton(
                    context.resources.getString(R.string.next_step)
                ) { dialog, id ->
                    requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), Constants.REQUEST_LOCATION_PERMISSION)
                }

            val alert = builder.create()
            alert.show()

            setTrueDialogWasShown()
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION is requested, so only grantResults[0] is checked.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == Constants.REQUEST_LOCATION_PERMISSION) {
            if (grantResults.isEmpty()) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.d(TAG, "Permission request was cancelled.")
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                Log.d(TAG, "Permission granted, updates requested, starting location updates.")
                startLocationUpdates()
            } else {
                // Permission denied.
                Log.d(TAG, "Permission denied.")
            }
        }
    }

    private fun setTrueDialogWasShown() {
        // apply() writes to disk asynchronously, and the in-memory value is visible at once.
        activity.getPreferences(Context.MODE_PRIVATE).edit().apply {
            putBoolean(KEY_DIALOG_WAS_SHOWN, true)
        }.apply()
    }

    /**
     * Recomputes the distance of every item in the adapter; with no location yet, every distance
     * becomes 0.0.
     */
    fun updateList() {
        for (i in 0 until scopeAdapter.itemCount) {
            val item: ScopeItem = scopeAdapter.getItem(i)

            if (currentLocation == null) {
                item.distance = 0.0
            } else {
                item.distance = 0.0

                if (item.addresses != null) {
                    // nearest address with a known distance; unknown ones count as 0
                    item.distance = item!!.addresses!!.map {
                        getDistance(
                            it.lat,
                            it.lng,
                            currentLocation?.latitude,
                            currentLocation?.longitude
                        )
                    }.minBy { if (it > 0) it else Double.MAX_VALUE }
                }
            }
        }

        // The adapter is sorted again on the new distances, and then the whole list is redrawn.
        scopeAdapter.updateSorting()
        scopeAdapter.notifyDataSetChanged()
    }

    /**
     * Returns the straight-line distance in kilometres, or 0.0 if any coordinate is null. For
     * example, distanceTo returning 2500 m gives 2500 / 1000 = 2.5.
     */
    fun getDistance(
        lat1: Double?,
        lng1: Double?,
        lat2: Double?,
        lng2: Double?
    ): Double {
        var distance = 0.0

        if (lat1 != null && lng1 != null && lat2 != null && lng2 != null) {
            val loc1 = Location("")
            loc1.latitude = lat1
            loc1.longitude = lng1

            val loc2: Location = Location("")
            loc2.latitude = lat2
            loc2.longitude = lng2

            val distanceInMeters = loc1.distanceTo(loc2)

            // distanceTo returns a Float, so the division is done in Float and only then widened
            // to Double.
            distance = (distanceInMeters / 1000).toDouble()
        }

        return distance
    }

    /**
     * Handles results from activities started with REQUEST_SCOPE; only RESULT_OK is acted on, and
     * other codes are ignored.
     */
    @OnActivityResult(Constants.REQUEST_SCOPE)
    fun onResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {

            val sid: String? = data?.getStringExtra("id")

            if (sid != null) {
                applyShop(sid)
            } else {
                Log.e("ScopeFragment", "sid == null")
            }

            // In ScopeActivity the result is forwarded unchanged. The main screen is opened only
            // when the starting intent set the "splash" extra to true.
            if (activity is ScopeActivity) {
                activity.setResult(resultCode, data)
                if (activity.intent.getBooleanExtra("splash", false)) {
                    startActivity(Intent(context, MainActivity_::class.java))
                }
                activity.finish()
            } else if (activity is MainActivity) {
                (activity as MainActivity).showMainScreen()
            }
        }
    }

    /**
     * Persists the sid through Preferences. Under MainActivity, it also asks the presenter for
     * that shop's info at once.
     */
    fun applyShop(sid: String?) {
        if (sid != null) {
            Preferences.saveSid(context, sid)

            if (activity is MainActivity) {
                (activity as MainActivity).presenter.getShopInfo(sid, 0L)
            }
        }
    }

    override fun applyColors() {
        // Both colours are asserted non-null, so a missing value throws here, during
        // onViewCreated.
        val navbarColor = colors.navbarColor!!
        val tabbarColor = colors.toolbarElColor!!

        toolbar.setupMenuIcon(context, tabbarColor, navbarColor)

        toolbar.background = ColorDrawable(navbarColor)

        // The title colour changes only when CatalogItemsObject provides one; otherwise the
        // toolbar keeps its current title colour.
        CatalogItemsObject.titleScopeClor?.let { toolbar.setTitleTextColor(it) }

        // update color cartLabel badge
        toolbar.findViewById<TextSwitcher>(R.id.cartLabel).background.changeColor(tabbarColor)

        // update color cartImage badge
        toolbar.findViewById<ImageView>(R.id.cartImage).setColorFilter(tabbarColor)
    }

    override fun onStart() {
        super.onStart()
        // Updates stopped in onStop start again when the fragment is visible again.
        if (locationUpdatesStopped && checkPermissions()) {
            // The flag is cleared only when updates can actually restart; without permission it
            // stays true, so a later onStart tries again.
            locationUpdatesStopped = false
            startLocationUpdates()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping here keeps location callbacks from updating the list while the fragment is not
        // visible; onStart starts them again.
        stopLocationUpdates()
        locationUpdatesStopped = true
    }

}
