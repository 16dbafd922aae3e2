/*
 * Shows and edits the signed-in user's profile. onViewCreated wires the Exit and Save buttons and
 * calls getProfile, and a successful response goes to createFields, which appends one editor per
 * server field to the container and records it in fields. Every editor registers this fragment as
 * its TextWatcher, so any edit sets isChange, and saveProfileAndHideKey calls saveProfile only
 * while that flag is set. saveProfile turns fields back into a name-to-text map and replaces the
 * city text with a city id looked up in gsonObj, which getListCityFromJson fills from a bundled
 * asset. The subscription field holds the latest request and is unsubscribed in onStop; the other
 * helpers run date pickers, a photo bottom sheet and the camera or gallery results.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.sydemex.food_app.BuildConfig
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.data.CittyList
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getProfile.Profile
import com.sydemex.food_app.ui.activity.MainActivity
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.dipUtil
import com.sydemex.food_app.utils.failConnected
import com.sydemex.food_app.utils.setUpperHintColor
import com.sydemex.food_app.utils.image.circle
import com.sydemex.food_app.utils.image.getNormalOrientationPicture
import com.sydemex.food_app.utils.image.makeSampleBitmap
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.tuyenmonkey.mkloader.MKLoader

import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

import org.androidannotations.annotations.EFragment

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * AndroidAnnotations generates the subclass ProfileFragment_, which inflates fragment_profile;
 * newInstance returns that subclass, not this class.
 */
@EFragment(R.layout.fragment_profile)
open class ProfileFragment : BaseFragment(), TextWatcher {

	/**
	 * Created in onViewCreated, so getProfile and saveProfile must not run before it.
	 */
	lateinit var restService: RestService
	/**
	 * Only the latest request is kept: getProfile and saveProfile each overwrite it, and onStop
	 * unsubscribes just that one.
	 */
	var subscription: Subscription? = null


	/**
	 * Dirty flag for the form. createFields clears it, any edit sets it, and saveProfileAndHideKey
	 * only sends a save while it is true.
	 */
	private var isChange = false

	override fun afterTextChanged(s: Editable?) {
	}

	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

	}

	/**
	 * Any edit in any registered editor marks the form dirty; the other two TextWatcher callbacks
	 * do nothing.
	 */
	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		if (!isChange)
			isChange = true
	}

	/**
	 * Sends both tokens plus every non-empty field; empty fields are left out of the map, so a
	 * cleared value is not sent.
	 */
	fun saveProfile() {

		val requestBody: HashMap<String, String> = HashMap()
		requestBody["u_token"] = CatalogItemsObject.uToken
		requestBody["b_token"] = CatalogItemsObject.bToken

		fields.forEach {
			if (it.textView.text.toString() != "") {
				// The city editor is recorded under its label (see createFields), so this matches
				// it. Its text is compared with each city name in gsonObj; a match sends that id
				// as city_id, several matches leave the last one, and no match sends nothing.
				if (it.name == "Город") {
					gsonObj?.list!!.forEach { city ->
						if (city.name == it.textView.text.toString()) {
							requestBody["city_id"] = city.id.toString()
						}
					}
				} else {
					// Other fields are keyed by the server field name that createFields stored.
					requestBody[it.name] = it.textView.text.toString()
				}
			}
		}

		// The response is handled on the main thread because it touches views and shows toasts.
		subscription = restService.newSaveProfile(requestBody)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({
					view.findViewById<MKLoader>(R.id.mkLoaderProfile).visibility = View.GONE
					if (it.status!!)
						Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
					else {
						// A rejected save marks the form dirty again, so the next Save resends the
						// same edits.
						isChange = true
						Toast.makeText(context, "Ошибка сохранения профиля", Toast.LENGTH_LONG).show()
					}
				}, {
					isChange = true
					// failConnected gets saveProfile as its retry action.
					failConnected({ saveProfile() }, context)
				})
		// The flag is cleared as soon as the request is sent; a rejected or failed save sets it
		// again, so Save sends the edits once more.
		isChange = false
	}

	/**
	 * Null until getListCityFromJson parses the asset; saveProfile dereferences it with !! when a
	 * city field is present.
	 */
	var gsonObj: CittyList? = null

	/**
	 * Pairs the name used as the request key with the editor whose text is sent.
	 */
	data class Fields(val name: String, val textView: TextView)

	val fields = ArrayList<Fields>()

	override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		(activity as MainActivity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

		activity.title = ""

		this.view.findViewById<Button>(R.id.saveBtn).setTextColor(colors.toolbarElColor)

		val conteiner = this.view.findViewById<LinearLayout>(R.id.linearConteiner)

		/**
		 * When the container itself takes focus, the keyboard is hidden, because no editor is
		 * focused then.
		 */
		conteiner.onFocusChangeListener = object : View.OnFocusChangeListener {
			override fun onFocusChange(v: View?, hasFocus: Boolean) {
				if (hasFocus)
					hideKeyboard(view)
			}

		}

		/**
		 * Exit asks for confirmation. Yes clears the session values in CatalogItemsObject and the
		 * "Authorize" preferences, then returns to the main screen. No only closes the dialog.
		 */
		this.view.findViewById<TextView>(R.id.exitButton).setOnClickListener({
			hideKeyboard(view)

			val builder = AlertDialog.Builder(context)
			builder.setMessage(resources.getString(R.string.confirm_exit))
					.setCancelable(false)
					.setNegativeButton(resources.getString(R.string.no),
							object : DialogInterface.OnClickListener {
								override fun onClick(dialog: DialogInterface, which: Int) {
									dialog.dismiss()
								}

							})
					.setPositiveButton(resources.getString(R.string.yes),
							object : DialogInterface.OnClickListener {
								override fun onClick(dialog: DialogInterface?, which: Int) {
									CatalogItemsObject.autorisathion = false
									CatalogItemsObject.refresh = false
									CatalogItemsObject.cardImg = ""
									CatalogItemsObject.logoImg = ""
									CatalogItemsObject.barcodeImg = ""
									CatalogItemsObject.uToken = ""
									CatalogItemsObject.bonuses = 0.0
									CatalogItemsObject.bonusText = ""
									CatalogItemsObject.cardNum = ""

									activity.application.getSharedPreferences("Authorize", Context.MODE_PRIVATE)
											.edit()
											.clear()
											.apply()

									(activity as MainActivity).showMainScreen()
								}
							})
			val alert = builder.create()
			alert.show()

		})

		/**
		 * A click and a focus gain on Save both go through saveProfileAndHideKey. The isChange
		 * check keeps the second trigger from resending unless there was a new edit in between.
		 */
		this.view.findViewById<Button>(R.id.saveBtn).setOnClickListener(View.OnClickListener {
			saveProfileAndHideKey()


		})

		(this.view.findViewById<Button>(R.id.saveBtn)).onFocusChangeListener = object : View.OnFocusChangeListener {
			override fun onFocusChange(v: View?, hasFocus: Boolean) {
				if (hasFocus) {
					saveProfileAndHideKey()


				}
			}
		}

		toolbar.findViewById<View>(R.id.cartLayout).visibility = View.GONE


		/**
		 * Must be assigned before getProfile, which uses it at once.
		 */
		restService = RestService()
		getProfile()

	}

	/**
	 * Loads the profile with both tokens. With status true the response is stored in
	 * responseFields and the editors are built; with status false only the loader is hidden. A
	 * failure hides the loader and offers a retry through failConnected.
	 */
	fun getProfile() {
		subscription = restService.getProfile(CatalogItemsObject.bToken, CatalogItemsObject.uToken)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({

					view.findViewById<MKLoader>(R.id.mkLoaderProfile).visibility = View.GONE
					if (it.status!!) {
						responseFields = it
						createFields(it)
					}

				},
						{
							view.findViewById<MKLoader>(R.id.mkLoaderProfile).visibility = View.GONE
							failConnected({ getProfile() }, context)
						})
	}

	/**
	 * The "isShowBack" argument picks the navigation icon. The cross drawable has its layer 0
	 * tinted with toolbarElColor; the menu drawable has layer 0 tinted with buttonColor and layer
	 * 1 with navbarColor. Both resources are cast to LayerDrawable, so they must be layer lists.
	 */
	override fun applyColors() {

		val navbarColor = colors.navbarColor
		val tabbarColor = colors.toolbarElColor

		if (arguments.getBoolean("isShowBack")) {
			val menuDrawable: LayerDrawable
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				menuDrawable = resources.getDrawable(R.drawable.cross_with_circle_bg, context.theme) as LayerDrawable
			} else {
				menuDrawable = resources.getDrawable(R.drawable.cross_with_circle_bg) as LayerDrawable
			}
			val backgroundLogin = menuDrawable.getDrawable(0)
			backgroundLogin.changeColor(colors.toolbarElColor)
			toolbar.navigationIcon = menuDrawable
		} else {
			val menuDrawable: LayerDrawable
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				menuDrawable = resources.getDrawable(R.drawable.menu, context.theme) as LayerDrawable
			} else {
				menuDrawable = resources.getDrawable(R.drawable.menu) as LayerDrawable
			}
			val backgroundLogin = menuDrawable.getDrawable(0)
			backgroundLogin.changeColor(colors.buttonColor)
			val backgroundFeed = menuDrawable.getDrawable(1)
			backgroundFeed.changeColor(colors.navbarColor)
			toolbar.navigationIcon = menuDrawable
		}

		// Text & icons Toolbar
		toolbar.background = ColorDrawable(navbarColor)
		toolbar.setTitleTextColor(tabbarColor)

		//icon cart
		val iconCart = toolbar.findViewById<View>(R.id.cartLabel) as TextSwitcher
		iconCart.background.changeColor(tabbarColor)

		val iconPlus = toolbar.findViewById<View>(R.id.cartImage) as ImageView
		iconPlus.setColorFilter(tabbarColor)


	}


	/**
	 * For each item in data, the type picks which editor to build. Each editor is wrapped in a
	 * TextInputLayout with the button colour as its hint colour, appended to linearConteiner and
	 * added to fields. A type matching no branch adds nothing.
	 */
	fun createFields(response: Profile) {

		// Each editor below gets its value from setText before the TextWatcher is registered, so
		// prefilled values do not count as edits.
		isChange = false
		response.data!!.forEach {
			val inputLayout = TextInputLayout(context)
			inputLayout.setUpperHintColor(colors.buttonColor)
			when (it.type!!) {

				Constants.ProfileFieldType.TEXT -> {
					val editText = TextInputEditText(context)
					editText.hint = it.label
					editText.setText(it.value)
					editText.addTextChangedListener(this)

					editText.onFocusChangeListener = object : View.OnFocusChangeListener {
						override fun onFocusChange(v: View?, hasFocus: Boolean) {
						}
					}


					inputLayout.addView(editText)

					view.findViewById<LinearLayout>(R.id.linearConteiner).addView(inputLayout)
					fields.add(Fields(it.name!!, editText))

				}

				// Focus opens a date picker. The picker writes the date into the field, which
				// fires the watcher.
				Constants.ProfileFieldType.CALENDAR -> {


					val editText = TextInputEditText(context)
					editText.hint = it.label
					editText.setText(it.value)
					editText.addTextChangedListener(this)

					editText.onFocusChangeListener = object : View.OnFocusChangeListener {
						override fun onFocusChange(v: View?, hasFocus: Boolean) {
							if (hasFocus) {
								// When SCOPE_ID equals this fixed value, the spinner picker is
								// used; if it throws, the soft keyboard is shown so the date can
								// be typed.
								if (BuildConfig.SCOPE_ID == "BFn0E70CHEVCJGel")
									try {
										showDialodForSamsung(editText)
									} catch (t: Throwable) {
										val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
										imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
									}
								else
									try {
										// Otherwise the bottom-sheet picker is used, and a
										// StringIndexOutOfBoundsException from it falls back to
										// the spinner picker.
										initBirthdayDialog(editText)
									} catch(e: java.lang.StringIndexOutOfBoundsException) {
										showDialodForSamsung(editText)
									}
							}
						}

					}

					inputLayout.addView(editText)

					view.findViewById<LinearLayout>(R.id.linearConteiner).addView(inputLayout)
					fields.add(Fields(it.name!!, editText))

				}
				Constants.ProfileFieldType.LIST -> {

					// The ab27j3cu build shows no city field
					if (it.label != "Город" || BuildConfig.SCOPE_ID != "ab27j3cu") {

						val defaultValue = it.value
						val label = it.label

						if (label == "Город") {

							// Calling getListCityFromJson here also fills gsonObj, which
							// saveProfile needs later to turn the city name into city_id.
							val paramsAdapterForSityList = ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, getListCityFromJson()?.list!!.map { it.name })

							// Free text with suggestions from the asset list, so the typed name
							// may match no city.
							val editText = AutoCompleteTextView(context)
							editText.hint = label
							editText.setText(defaultValue)
							editText.setAdapter(paramsAdapterForSityList)
							editText.addTextChangedListener(this)

							inputLayout.addView(editText)

							view.findViewById<LinearLayout>(R.id.linearConteiner).addView(inputLayout)
							// Stored under the label instead of it.name; saveProfile relies on
							// this key to spot the city field.
							fields.add(Fields(label!!, editText))
						} else {

							// Other lists use a read-only editor that opens a modal popup of the
							// params names on click or on focus; picking an entry writes it as
							// text.
							val editText = TextInputEditText(context)
							editText.hint = it.label
							editText.setText(it.value)
							val listPopup = ListPopupWindow(context)
							val paramsAdapter = ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line)
							paramsAdapter.addAll(it.params!!.map { it.name })
							listPopup.setAdapter(paramsAdapter)
							listPopup.isModal = true
							listPopup.anchorView = editText
							listPopup.setOnItemClickListener(object : AdapterView.OnItemClickListener {
								override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
									editText.setText(paramsAdapter.getItem(position).toString())
									listPopup.dismiss()
								}
							})

							// TYPE_NULL keeps the soft keyboard from typing into the field, so
							// values come from the popup.
							editText.inputType = InputType.TYPE_NULL
							editText.setOnClickListener(View.OnClickListener {
								listPopup.show()
							})

							editText.onFocusChangeListener = object : View.OnFocusChangeListener {
								override fun onFocusChange(v: View?, hasFocus: Boolean) {
									if (hasFocus) {
										listPopup.show()
									}
								}

							}

							editText.addTextChangedListener(this)

							inputLayout.addView(editText)

							view.findViewById<LinearLayout>(R.id.linearConteiner).addView(inputLayout)
							editText.hint = it.label
							fields.add(Fields(it.name!!, editText))
						}
					}

				}
			}
		}


	}


	/**
	 * Does nothing for a null view.
	 */
	fun hideKeyboard(view: View?) {
		view?.let {
			val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
			imm.hideSoftInputFromWindow(view.windowToken, 0)
		}
	}

	fun saveProfileAndHideKey() {
		hideKeyboard(view)
		if (isChange)
			saveProfile()
	}

	/**
	 * Parses the cityList.json asset with Gson into gsonObj and returns it. On IOException it
	 * prints the trace and returns the previous value, which is null the first time.
	 */
	fun getListCityFromJson(): CittyList? {
		try {
			val ims = context.assets.open("cityList.json")
			val gson = Gson()
			val reader = InputStreamReader(ims)
			gsonObj = gson.fromJson(reader, CittyList::class.java)

		} catch (e: IOException) {
			e.printStackTrace()
		}

		return gsonObj
	}


	companion object {
		const val ISSHOWBACKBTN = "isShowBack"
		const val BIRTHDAY = "birthday"

		/**
		 * The last profile loaded with status true, shared by all instances; reading it before any
		 * such load throws UninitializedPropertyAccessException.
		 */
		lateinit var responseFields: Profile

		fun newInstance(isShowBackBtn: Boolean): ProfileFragment {
			val args = Bundle()
			args.putBoolean(ISSHOWBACKBTN, isShowBackBtn)
			val fragment = ProfileFragment_()
			fragment.arguments = args
			return fragment
		}
	}


	/**
	 * Colours the picker with the theme colours and writes the date as day.month.year. monthOfYear
	 * is zero-based, so 5 March 2020 arrives as (2020, 2, 5) and becomes "05.03.2020".
	 */
	fun initBirthdayDialog(editText: EditText) {

		val tabbarColor = colors.toolbarElColor
		val navbarColor = colors.navbarColor
		val buttonColor = colors.buttonColor

		val dialog = DatePickerDialog()

		dialog.setDayOfWeekHeaderTextColorSelected(buttonColor)
		dialog.setDayOfWeekHeaderTextColorUnselected(tabbarColor)
		dialog.setHeaderTextColorSelected(buttonColor)
		dialog.setHeaderTextColorUnselected(tabbarColor)
		dialog.setAccentColor(buttonColor)
		dialog.setHeaderColor(navbarColor)

		dialog.setOnDateSetListener(object : DatePickerDialog.OnDateSetListener {
			override fun onDateSet(pickerDialog: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
				editText.setText(String.format(dialog.resources.configuration.locale, "%02d.%02d.%4d", dayOfMonth, (monthOfYear + 1), year))
			}

		})
		dialog.show(fragmentManager, BIRTHDAY)
	}

	/**
	 * The callback object implements both listener types, but only the spinner library's one
	 * writes text. Locale.ENGLISH fixes the digits, and defaultDate(2017, 0, 1) opens on 1 January
	 * 2017 because months count from zero.
	 */
	fun showDialodForSamsung(editText: EditText) {

		SpinnerDatePickerDialogBuilder()
				.context(context)
				.callback(object : android.app.DatePickerDialog.OnDateSetListener, com.tsongkha.spinnerdatepicker.DatePickerDialog.OnDateSetListener {

					override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {

						editText.setText(String.format(Locale.ENGLISH, "%02d.%02d.%4d", dayOfMonth, (monthOfYear + 1), year))
					}

					override fun onDateSet(view: android.widget.DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {

					}
				})
				.defaultDate(2017, 0, 1)
				.build()
				.show()
	}

	fun showImageDialog() {
		var dialog = BottomSheetDialog(context)
		var bottomSheetView = View.inflate(context, R.layout.view_photo_bottom_sheet, null)

		bottomSheetView.findViewById<View>(R.id.takePictureButton).setOnClickListener {
			val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
			intent?.putExtra(MediaStore.EXTRA_OUTPUT, getTempImageUri())
			startActivityForResult(intent, Constants.REQUEST_CAMERA)
			dialog.hide()
		}

		bottomSheetView.findViewById<View>(R.id.fromGalleryButton).setOnClickListener {
			var intent = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT)
			startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_photo)), Constants.REQUEST_GALLERY)
			dialog.hide()
		}

		bottomSheetView.findViewById<View>(R.id.deletePhotoButton).setOnClickListener {
			dialog.hide()
		}

		dialog.setContentView(bottomSheetView)
		dialog.show()
	}

	/**
	 * Uses external cache when storage is mounted, otherwise internal cache. The name is always
	 * tmpImg.jpg, so the camera request and its result agree on the file; it is created if
	 * missing.
	 */
	fun getTempImageUri(): Uri {
		// External cache directory when storage is mounted, internal cache otherwise
		val PathExternalStorage = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
			context.externalCacheDir
		} else {
			context.cacheDir
		}

		val imageFile = File(PathExternalStorage, "tmpImg.jpg")

		if (!imageFile.exists()) {
			imageFile.createNewFile()
		}

		return Uri.fromFile(imageFile)
	}

	/**
	 * Only RESULT_OK is handled. A camera result is decoded from the temp file, a gallery result
	 * is sampled through the content resolver, and both are turned upright; a bitmap is then
	 * cropped to a circle 127 dp wide.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, imageReturnedIntent: Intent?) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent)
		if (resultCode == Activity.RESULT_OK) {

			var bmp: Bitmap? = null

			when (requestCode) {
				// photo taken with the camera
				Constants.REQUEST_CAMERA -> {
					val uri = getTempImageUri()
					bmp = BitmapFactory.decodeFile(uri.path).getNormalOrientationPicture(uri)
				}

				// photo picked from the gallery
				Constants.REQUEST_GALLERY -> {
					imageReturnedIntent?.data?.let {
						bmp = makeSampleBitmap(it, activity.contentResolver).getNormalOrientationPicture(it)
					}
				}
			}

			bmp?.let {
				it.circle(context.dipUtil(127))
			}
		}
	}

	/**
	 * Unsubscribing here stops a late response from touching this fragment's views after it stops.
	 */
	override fun onStop() {
		super.onStop()
		subscription?.unsubscribe()
	}

}
