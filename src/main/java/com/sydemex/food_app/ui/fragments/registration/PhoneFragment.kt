/*
 * Runs the phone-number step of registration. When the view is created it styles the masked phone
 * field, the confirm button, the blurred background and the toolbar using the stored shop data and
 * colors. Pressing the button calls sendPhone, which shows the loader and disables the button
 * through startProgress, then sends the unmasked number to the SMS endpoint. The reply is handled
 * on the main thread: success saves the number in CatalogItemsObject and asks RegistrationActivity
 * to show the code screen, while a failed status or error re-enables the button through enableBtn.
 */
package com.sydemex.food_app.ui.fragments.registration

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.arellomobile.mvp.MvpAppCompatFragment
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.RegistrationActivity
import com.sydemex.food_app.ui.fragments.requireView
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.dipUtil
import com.sydemex.food_app.utils.failConnected
import com.sydemex.food_app.utils.image.GlideImageLoader
import com.sydemex.food_app.utils.image.ImageLoader
import com.tuyenmonkey.mkloader.MKLoader
import com.vicmikhailau.maskededittext.MaskedEditText

import org.androidannotations.annotations.EFragment

import rx.android.schedulers.AndroidSchedulers

@EFragment(R.layout.fragment_registration)
open class PhoneFragment : MvpAppCompatFragment() {

    /**
     * Every lookup goes through requireView, so these calls are only valid once the view exists,
     * which is why they run here rather than in onCreate.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupEditText()
        setupButton()
        val imageLoader: ImageLoader = GlideImageLoader()
        // getShop may return null, and a null shop or missing image gives a null src, which is
        // still passed to the image loader.
        val shop = Preferences.getShop(requireContext())
        val src = shop?.info?.params?.bgMenuImage
        val backgroundImage: ImageView = requireView().findViewById(R.id.backgroundImage)
        imageLoader.loadBlurredImage(requireContext(), src, backgroundImage)
        val upArrow: Drawable = resources.getDrawable(R.drawable.cross_with_circle_bg)
        val colors = Preferences.getColors(requireContext())
        // SRC_ATOP recolors only the icon's visible pixels with the theme's button color, so its
        // shape and transparency stay the same.
        upArrow.setColorFilter(colors.buttonColor, PorterDuff.Mode.SRC_ATOP)
        val toolbar: Toolbar = requireView().findViewById(R.id.fragmentToolbar)
        toolbar.navigationIcon = upArrow
        requireView().findViewById<TextView>(R.id.descriptionButton).setTextColor(colors.navbarColor)
        // Transparent, so the blurred background shows through the toolbar.
        requireView().findViewById<Toolbar>(R.id.fragmentToolbar).setBackgroundColor(Color.TRANSPARENT)
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.fragmentToolbar))
    }

    open fun setupEditText() {
        val drawable: Drawable
        // From Lollipop on, the drawable is resolved against the current theme; the older call has
        // no theme argument.
        drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resources.getDrawable(R.drawable.phone, requireContext().theme)
        } else {
            resources.getDrawable(R.drawable.phone)
        }
        // Relative compound drawables exist only from API 17, so below that the phone icon is
        // never attached and only the padding, mask and text are applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            requireView().findViewById<MaskedEditText>(R.id.maskedEditText).setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        }
        // dipUtil turns 10 dp into pixels for the current screen density.
        requireView().findViewById<MaskedEditText>(R.id.maskedEditText).compoundDrawablePadding = dipUtil(requireContext(), 10)
        // The mask is set before the text so that the pre-filled text is laid out by the mask.
        requireView().findViewById<MaskedEditText>(R.id.maskedEditText).setMask(getString(R.string.phone_mask))
        requireView().findViewById<MaskedEditText>(R.id.maskedEditText).setText("+7")
    }

    fun failNum() {
        val builder: AlertDialog.Builder
        // The dialog cannot be dismissed by tapping outside it; its positive button runs sendPhone
        // again.
        builder = AlertDialog.Builder(requireContext(), R.style.AlertDialogCustom)
        builder.setMessage("Ошибка! \nНет соединения")
                .setTitle("Ошибка")
                .setCancelable(false)
        builder.setNegativeButton("Отмена") { dialog, id ->
            dialog.dismiss()
        }
        builder.setPositiveButton(requireContext().resources.getString(R.string.ok)) { _, _ -> sendPhone() }
        val alert = builder.create()
        alert.show()
    }

    open fun setupButton() {
        val colors = Preferences.getColors(requireContext())
        requireView().findViewById<Button>(R.id.confirmButton).setTextColor(Color.WHITE)
        val drawable: Drawable
        drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resources.getDrawable(R.drawable.register_btn_bg, requireContext().theme)
        } else {
            resources.getDrawable(R.drawable.register_btn_bg)
        }
        drawable.changeColor(colors.buttonColor)
        requireView().findViewById<Button>(R.id.confirmButton).background = drawable
        requireView().findViewById<Button>(R.id.confirmButton).text = getString(R.string.next)
        requireView().findViewById<Button>(R.id.confirmButton).setOnClickListener { sendPhone() }
        // Focuses the phone field so the user can start typing straight away.
        requireView().findViewById<MaskedEditText>(R.id.maskedEditText).requestFocus()
    }

    fun sendPhone(){
        // The button is disabled first so repeated taps cannot send a second request while one is
        // pending.
        startProgress()
        val restService = RestService()
        // unMaskedText is the entered value without the mask's formatting; the `!!` on it throws
        // if it is null.
        val phone = requireView().findViewById<MaskedEditText>(R.id.maskedEditText).unMaskedText
        // Results are moved to the main thread because the handlers show toasts and change views;
        // the `!!` on status throws if the server omits it.
        restService.sendSms(CatalogItemsObject.bToken, phone!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ spasiboResponse ->
                if (spasiboResponse.status!!) {
                    Toast.makeText(requireContext(), spasiboResponse.message, Toast.LENGTH_LONG).show()
                    // The number is stored before switching screens, and the button stays disabled
                    // on this path.
                    CatalogItemsObject.phoneNumber = phone
                    (activity as RegistrationActivity).showEnterCode()
                } else {
                    Toast.makeText(requireContext(), spasiboResponse.message, Toast.LENGTH_LONG).show()
                    enableBtn()
                }
            }, {
                // On a network error the button is restored, and failConnected gets sendPhone as
                // its retry action.
                enableBtn()
                failConnected({sendPhone()}, requireContext())
            })

    }

    /**
     * Undoes startProgress by hiding the loader and re-enabling the button, and is called on each
     * non-success path.
     */
    fun enableBtn(){
        requireView().findViewById<MKLoader>(R.id.progressBarPhone).visibility = View.GONE
        requireView().findViewById<Button>(R.id.confirmButton).isEnabled = true
    }

    fun startProgress(){
        requireView().findViewById<MKLoader>(R.id.progressBarPhone).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.confirmButton).isEnabled = false
    }
}
