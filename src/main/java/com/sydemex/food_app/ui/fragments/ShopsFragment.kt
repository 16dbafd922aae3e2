/*
 * Shows a set of shops as name-labelled markers on a Google map and in a ShopSearchView list that
 * is sorted by distance from the device. onViewCreated parses the shops from the fragment
 * arguments and wires up the views. Once the map is ready, it places the markers, builds the
 * fused-location objects, and either starts location updates or, in one-category mode, asks for
 * fine-location permission. Each location result re-centres the camera and recomputes every shop's
 * distance, then re-sorts the shops and repopulates the list. Picking a shop stores its sid,
 * starts MainActivity_ with it and finishes the host activity with RESULT_OK.
 */
package com.sydemex.food_app.ui.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.scope.ScopeItem
import com.sydemex.food_app.rest.models.response.scope.ScopeItemsContainer
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.ui.fragments.drawer.BaseFragment
import com.sydemex.food_app.ui.listener.IBackPressedFragment
import com.sydemex.food_app.ui.views.ShopSearchView
import com.sydemex.food_app.utils.twoNumAfterPoint

/**
 * Implements IBackPressedFragment so the host can let it close the list before the activity
 * finishes.
 */
class ShopsFragment : BaseFragment(), IBackPressedFragment {

    /**
     * Null until onViewCreated parses the arguments; updateList later replaces it with a copy
     * sorted by distance.
     */
    private var shops: List<ScopeItem>? = null
    /**
     * Read from arguments with a default of true when the key is missing.
     */
    private var isOneCategory: Boolean = true
    private var map: GoogleMap? = null
    /**
     * Set only by the location callback; updateList treats null as no known position and gives
     * every shop a distance of 0.
     */
    private var currentLocation: Location? = null
    private lateinit var btnEnterInShopButton: View

    //location service
    private lateinit var locationManager: FusedLocationProviderClient
    /**
     * These lateinit fields are built in initLocationManager inside the map-ready callback, so
     * they must not be touched before that callback has run.
     */
    private lateinit var locationCallback: LocationCallback
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationSettingsRequest: LocationSettingsRequest
    private lateinit var locationSettingsClient: SettingsClient

    private lateinit var tvShopShowAll: TextView
    private lateinit var imgvShopsList: ImageView
    private lateinit var imgvShopsMapIcon: ImageView
    private lateinit var imgvShopsMapBack: ImageView
    private lateinit var cvShopInfoLayout: CardView
    private lateinit var shopSearchView: ShopSearchView


    private lateinit var tvShopName: TextView
    private lateinit var tvShopAddress: TextView
    private lateinit var tvDistanceToShop: TextView
    private lateinit var rcimgvShopAvatar: ImageView
    private lateinit var vShopInfoLayout: View
    private lateinit var imgvShopCloseButton: ImageView

    companion object {
        private val TAG = ShopsFragment::class.java.name
        // the key for dialog window state
        //if was been active the dialog would not be shown.
        private const val KEY_DIALOG_WAS_SHOWN = "dialogWasShown"

        /**
         * The bundle keys written here must match the keys read in onViewCreated,
         * getShopFromLatLng and onBackPressed.
         */
        fun newInstance( jsonScopeItemsContainer : String, isOneCategory : Boolean) =
                ShopsFragment().apply {
                    arguments = Bundle().apply {
                        putString("jsonScopeItemsContainer", jsonScopeItemsContainer)
                        putBoolean("isOneCategory", isOneCategory)
                    }
                }
    }

    override fun onCreateView(inflater : LayoutInflater?, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
        return inflater?.inflate(R.layout.fragment_shops, container, false)
    }

    override fun onViewCreated(view : View?, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isOneCategory = arguments.getBoolean("isOneCategory", true)

        val jsi =  arguments.getString("jsonScopeItemsContainer")
        val containerGson = Gson()
        // Gson builds the container by reflection from the JSON string passed to newInstance.
        val container = containerGson.fromJson(jsi, ScopeItemsContainer::class.java)
        // Only the first item of the container is used, so items must hold at least one entry or
        // this line throws.
        shops = container.items[0].shops
        initViews()

        // The layout must host a SupportMapFragment under this id, otherwise the cast throws.
        val supportMapFragment = childFragmentManager.findFragmentById(R.id.mapGoogle) as SupportMapFragment

        // The callback runs once the map is ready. setUpMap and initLocationManager must run
        // before startLocationUpdates, because it uses the location fields they create.
        supportMapFragment.getMapAsync { googleMap ->
            map = googleMap
            setUpMap(map)
            initLocationManager()
            // When permission is missing and the fragment is not in one-category mode, nothing is
            // requested and the map shows markers without the user's position.
            if (checkPermissions()) {
                startLocationUpdates()
            } else {
                //show dialog window with some info.
                if (isOneCategory) {
                    showDialogAndRequestPermissions()
                }
            }
        }

        setListener()

        if (arguments.getBoolean("isOneCategory", true)) {
            imgvShopsMapBack.visibility = GONE
        }

        // Start in map mode; the list is opened right away unless the first item's displayMain is
        // "map".
        sideShopSearch()

        val items = container.items[0]
        if (items.displayMain != "map") {
            showShopSearch()
        }

    }

    private fun initViews() {
        // The view is dereferenced with !!, so this may only run after onCreateView has returned a
        // view. Both vShopInfoLayout and cvShopInfoLayout point to the same card.
        imgvShopCloseButton = view?.findViewById<ImageView>(R.id.shop_close_button)!!
        vShopInfoLayout = view?.findViewById<View>(R.id.shop_info_layout_card_view)!!
        tvShopShowAll = view?.findViewById<TextView>(R.id.shop_show_all)!!
        imgvShopsMapBack = view?.findViewById<ImageView>(R.id.shopsMapBack)!!
        imgvShopsMapIcon = view?.findViewById<ImageView>(R.id.shops_map_icon)!!
        imgvShopsList = view?.findViewById<ImageView>(R.id.shops_list_image_view)!!
        cvShopInfoLayout = view?.findViewById<CardView>(R.id.shop_info_layout_card_view)!!
        shopSearchView = view?.findViewById<ShopSearchView>(R.id.shop_search_view)!!

        rcimgvShopAvatar = view?.findViewById<ImageView>(R.id.shop_avatar)!!
        tvShopName = view?.findViewById<TextView>(R.id.shop_name)!!
        tvShopAddress = view?.findViewById<TextView>(R.id.shop_adress)!!
        tvDistanceToShop = view?.findViewById<TextView>(R.id.distanceToShop)!!
        btnEnterInShopButton = view?.findViewById<View>(R.id.enter_in_shop_button)!!
    }

    /**
     * Only each shop's first address is used for its marker. The first shop with both coordinates
     * sets the starting camera position, and shops without coordinates get no marker.
     */
    private fun setUpMap(map: GoogleMap?) {
        var firstShop : LatLng? = null
        shops?.forEach { shop ->
            if (!shop.addresses.isNullOrEmpty()) {
                if (shop.addresses?.get(0)?.lat != null && shop.addresses?.get(0)?.lng != null) {
                    val shopLatLng = LatLng(shop.addresses!![0].lat!!, shop.addresses!![0].lng!!)
                    if (firstShop == null) {
                        firstShop = shopLatLng
                    }
                    map?.addMarker(MarkerOptions().position(shopLatLng).title(shop.name)
                            .icon(bitmapDescriptorFromVector(shop.name)))
                }
            }
        }
        if (map != null && firstShop != null) {
            firstShop?.let { it -> setCamPosition(map, it) }
        }
        // Returning true consumes the click, so the map does not open its own info window or move
        // the camera. getShopFromLatLng decides what happens instead.
        map?.setOnMarkerClickListener { it ->
            getShopFromLatLng(it.position)
            return@setOnMarkerClickListener true
        }
        if (map != null) {
            setMyLocationEnabled(map)
        }
    }

    /**
     * Setting the my-location layer throws SecurityException when the permission is not granted;
     * the exception is only logged. This is called again from the location callback so the layer
     * turns on once permission exists. The built-in button is hidden.
     */
    private fun setMyLocationEnabled(map: GoogleMap) {
        try {
            map.isMyLocationEnabled = true
            map.uiSettings?.isMyLocationButtonEnabled = false
        } catch (securityException: SecurityException) {
            Log.e("Exception: %s", securityException.message)
        }
    }

    /**
     * Fixed view: zoom level 9, no rotation and a 25-degree tilt.
     */
    private fun setCamPosition(map: GoogleMap, latLongFirstShop: LatLng) {
        val camPos = CameraPosition
                .Builder()
                .target(latLongFirstShop)
                .zoom(9f)
                .bearing(0f)
                .tilt(25f)
                .build()
        map.moveCamera(CameraUpdateFactory.newCameraPosition(camPos))
    }


    /**
     * Renders the marker layout with the shop name into a bitmap. Measuring with UNSPECIFIED lets
     * the view take its natural size, and layout must follow measure before the drawing cache can
     * be built.
     */
    private fun bitmapDescriptorFromVector(shopName: String?): BitmapDescriptor {
        val tv = layoutInflater.inflate(R.layout.ic_marker_with_title, null, false)
        tv.findViewById<AppCompatTextView>(R.id.markerText).text = shopName
        tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        tv.layout(0, 0, tv.measuredWidth, tv.measuredHeight)

        tv.isDrawingCacheEnabled = true
        tv.buildDrawingCache()
        val bm = tv.drawingCache

        return BitmapDescriptorFactory.fromBitmap(bm)
    }

    /**
     * Animates to the last received location at the same zoom 9 used for the first shop.
     * currentLocation is dereferenced with !!, so this must only run after the callback has
     * assigned it.
     */
    private fun zoomMap() {
        val latitude: Double = currentLocation!!.latitude
        val longitude: Double = currentLocation!!.longitude
        val cu: CameraUpdate = CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 9.0f)
        map?.animateCamera(cu)
    }



    /**
     * init location objects
     */
    fun initLocationManager() {
        // The application context keeps the clients independent of this fragment's activity.
        locationManager = LocationServices.getFusedLocationProviderClient(context.applicationContext)
        locationSettingsClient = LocationServices.getSettingsClient(context.applicationContext)

        // Each result runs in order: the camera moves, the distances and list update, and the
        // my-location layer is re-enabled.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult : LocationResult?) {
                super.onLocationResult(locationResult)
                currentLocation = locationResult?.lastLocation

                zoomMap()

                updateList()

                if (map != null) {
                    setMyLocationEnabled(map!!)
                }
            }
        }

        // Updates arrive at most every 5 s and normally every 10 s, and only after the device has
        // moved at least 100 m, using balanced power accuracy.
        locationRequest = LocationRequest().apply{
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            smallestDisplacement = 100f
        }

        // Used by startLocationUpdates to check that device settings can satisfy locationRequest.
        locationSettingsRequest = LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .build()
    }

    /**
     * Sets each shop's distance to its nearest address, then re-sorts and repopulates the list.
     * The selector maps 0 to Double.MAX_VALUE, so a zero (from missing coordinates) is picked only
     * when nothing else is available. Example: [0.0, 3.25, 1.7] gives 1.7, while [0.0, 0.0] gives
     * 0.0.
     */
    fun updateList() {
        shops?.forEach { item ->
                if (currentLocation != null) {
                    item.distance = 0.0
                    val distances = item.addresses?.map { addressItem ->
                        getDistance(addressItem.lat, addressItem.lng, currentLocation?.latitude, currentLocation?.longitude)
                    }
                    if (distances != null) {
                        item.distance = distances.minBy { if (it > 0) it else Double.MAX_VALUE }
                    }
                } else {
                    item.distance = 0.0
                }
        }
        // sortedBy returns a new list with the nearest shop first; shops with distance 0 sort
        // ahead of all others.
        var sortArrayByDistance = shops?.sortedBy() {
            item-> item.distance
        }
        if (sortArrayByDistance != null) {
            // adapter update
            view?.findViewById<ShopSearchView>(R.id.shop_search_view)?.populate(sortArrayByDistance)
            shops = sortArrayByDistance
        }
    }

    /**
     * Returns the straight-line distance in kilometres from Location.distanceTo, which gives
     * metres, divided by 1000 and passed through twoNumAfterPoint. Example: 1534 m becomes 1.534
     * before formatting. If any coordinate is null, the result is 0.
     */
    private fun getDistance(latSource: Double?, lngSource: Double?, latDestination: Double?, lngDestination: Double?) : Double {
        var distance = 0f
        if (latSource != null && lngSource != null && latDestination != null && lngDestination != null) {
            val locationA = Location("")
            locationA.latitude = latSource
            locationA.longitude = lngSource

            val locationB = Location("")
            locationB.latitude = latDestination
            locationB.longitude = lngDestination
            distance = locationA.distanceTo(locationB) / 1000
        }

        return twoNumAfterPoint(distance)
    }

    /**
     * check the application`s permissions
     */
    private fun checkPermissions(): Boolean {
        // Only ACCESS_FINE_LOCATION is checked; coarse-only permission counts as not granted.
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * show the dialog window and request a permission from user.
     */
    private fun showDialogAndRequestPermissions() {
        showInfoDialogBeforeReqPermission(activity)
    }

    /**
     * show an info dialog about the location permission before requesting it.
     * The dialog can only be continued, after which the permission is requested.
     **/
    private fun showInfoDialogBeforeReqPermission(context: Context) {
        // The flag lives in the activity's private preferences, so it persists across launches of
        // that activity.
        val dialogWasShown = activity.getPreferences(Context.MODE_PRIVATE).getBoolean(KEY_DIALOG_WAS_SHOWN, false)
        //if user saw this dialog so we needn't show it again and just request the location permission again
        if (dialogWasShown) {
            // REQUEST_LOCATION_PERMISSION is the code checked in onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), Constants.REQUEST_LOCATION_PERMISSION)
        } else {
            val builder = AlertDialog.Builder(context, R.style.AlertDialogCustom)
            builder
                    .setMessage(context.getString(R.string.request_permission_location_message))
                    .setCancelable(false)
                    .setPositiveButton(context.resources.getString(R.string.next_step)) { dialog, id ->
                        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), Constants.REQUEST_LOCATION_PERMISSION)
                    }
            val alert = builder.create()
            alert.show()
            // The flag is saved as soon as the dialog is shown, before the user taps the button,
            // so later visits skip straight to the system request.
            setTrueDialogWasShown()
        }
    }

    // We have shown the dialog window and dont need to show it again in the next time
    private fun setTrueDialogWasShown() {
        activity
                .getPreferences(Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_DIALOG_WAS_SHOWN, true)
                .apply()
    }

    /*handler of user choice*/
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The system returns an empty grantResults array when the request was interrupted, and
        // that check must come before grantResults[0] is read.
        if (requestCode == Constants.REQUEST_LOCATION_PERMISSION) {
            when {
                //check if it`s cancel operation
                grantResults.size == 0 -> Log.d(TAG, "Permission request was cancelled.")
                //check if it`s accepted
                grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                    Log.d(TAG, "Permission granted, updates requested, starting location updates.")
                    startLocationUpdates()
                }
                //check if it`s denied
                else -> Log.d(TAG, "Permission denied.")
            }
        }
    }

    /**
     * request current location
     */
    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        // Updates are requested only if the settings check succeeds; there is no failure listener,
        // so a failed check leaves no updates running.
        locationSettingsClient.checkLocationSettings(locationSettingsRequest)
            .addOnSuccessListener {
                // Looper.myLooper() delivers results on the calling thread's looper, which is the
                // main thread in every caller here.
                locationManager.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
            }
    }

    override fun onStart() {
        super.onStart()
        // Updates stopped in onStop start again once the map is ready; before that the map
        // callback starts them.
        if (map != null && checkPermissions()) startLocationUpdates()
    }

    override fun onStop() {
        super.onStop()
        // No location callbacks reach the map and list while the fragment is not visible.
        if (::locationCallback.isInitialized) locationManager.removeLocationUpdates(locationCallback)
    }


    /**
     * listener for frontend objects
     */
    private fun setListener() {

            // Closing the shop card brings back the show-all link that showShopInfo hid.
            imgvShopCloseButton.setOnClickListener {
                vShopInfoLayout.visibility = GONE
                tvShopShowAll.visibility = VISIBLE
            }

            tvShopShowAll.setOnClickListener{
                showShopSearch()
            }

            imgvShopsMapBack.setOnClickListener {
                activity?.onBackPressed()
            }

            // Switches to map-only mode: the map icon, the shop card and the list are hidden, and
            // the list icon is shown.
            imgvShopsMapIcon.setOnClickListener {
                it.visibility = GONE
                imgvShopsList.visibility = VISIBLE
                cvShopInfoLayout.visibility = GONE
                shopSearchView.visibility = GONE
            }

            imgvShopsList.setOnClickListener {
                showShopSearch()
            }

        map?.setOnCameraIdleListener {
            sideShopSearch()
        }
    }

    /**
     *  Get shop by latLong for shop`s marker
     */
    fun getShopFromLatLng(latLong: LatLng) {
        // Matches the marker position against each shop's first address using exact double
        // equality. This works because the marker was built from those same values. Every shop at
        // that exact spot is handled.
        shops?.forEach { shop ->
            if (!shop.addresses.isNullOrEmpty()
                    && latLong.latitude == shop.addresses?.get(0)?.lat
                    && shop.addresses!![0].lng == latLong.longitude) {
                // Here a missing argument reads as false, unlike the true default in
                // onViewCreated. In one-category mode a tap opens the shop; otherwise it shows the
                // info card.
                if (arguments.getBoolean("isOneCategory")) {
                    Preferences.saveSid(context, shop.sid!!)
                    val intent = Intent(context, MainActivity_::class.java)
                    intent.putExtra("id", shop.sid)
                    startActivity(intent)
                    activity.setResult(RESULT_OK, intent)
                    activity.finish()
                } else {
                    showShopInfo(shop)
                }
            }
        }
    }

    override fun setupToolbar() {

    }

    override fun applyColors() {

    }

    /**
     * Fills the bottom card with the shop's logo, name, first address and distance, where distance
     * is 0 before any location fix. The enter button's listener is replaced on each call, so it
     * always opens the shop shown last.
     */
    private fun showShopInfo(shop : ScopeItem) {
        val request = Glide.with(context)
                .load(shop.logo)
                .placeholder(R.drawable.ic_place_holder_android)
        request.into(rcimgvShopAvatar)
        tvShopName.text = shop.name
        tvShopAddress.text = shop.addresses?.get(0)?.name ?: ""
        tvDistanceToShop.text = shop.distance.toString() + " км"
        tvShopShowAll.visibility = GONE
        vShopInfoLayout.visibility = VISIBLE

        btnEnterInShopButton.setOnClickListener {
            Preferences.saveSid(context, shop.sid!!)
            val intent = Intent(context, MainActivity_::class.java)
            intent.putExtra("id", shop.sid)
            startActivity(intent)
            activity.setResult(RESULT_OK, intent)
            activity.finish()
        }
    }

    /**
     * Switches to list mode. The list is sorted by the current distance values, which keep shops'
     * original relative order while all distances are still 0.
     */
    private fun showShopSearch() {
        imgvShopsList.visibility = GONE
        imgvShopsMapIcon.visibility = VISIBLE
        var sortShopArrayByDistance = shops?.sortedBy(){item->item.distance} ?: listOf<ScopeItem>()
        shopSearchView.populate(
                sortShopArrayByDistance)
        shopSearchView.visibility = VISIBLE
        Log.d("MyLog", "shopSearchView.adapter.listener сетим в адптер " + shopSearchView.adapter)
        // The listener is attached after populate. If the view has no adapter yet, the safe call
        // skips it and list clicks do nothing.
        shopSearchView.adapter?.listener = object : ShopSearchView.Listener {
            override fun shopClick(sid: String?) {
                if (activity != null) {
                    Log.d("MyLog", "ShopsFragment shopClick " + sid)
                    Preferences.saveSid(context, sid!!)
                    val intent = Intent(context, MainActivity_::class.java)
                    intent.putExtra("id", sid)
                    startActivity(intent)
                    activity.setResult(RESULT_OK, intent)
                    activity.finish()

                }

            }
        }
    }

    /**
     * Map mode: the list is hidden and the list icon is offered instead of the map icon.
     */
    private fun sideShopSearch() {
        imgvShopsList.visibility = VISIBLE
        imgvShopsMapIcon.visibility = GONE
        shopSearchView.visibility = GONE
    }

    /**
     * Here a missing argument reads as false. In one-category mode, back first closes an open list
     * and otherwise finishes the activity with RESULT_CANCELED, returning false in both cases.
     * Outside that mode it returns true without acting.
     */
    override fun onBackPressed(): Boolean {
        val isOneCategory = arguments!!.getBoolean("isOneCategory", false)

        return if (isOneCategory) {
            if (shopSearchView.visibility == View.GONE) {
                activity?.setResult(RESULT_CANCELED)
                activity?.finish()
            } else {
                sideShopSearch()
            }
            false
        } else {
            true
        }
    }
}
