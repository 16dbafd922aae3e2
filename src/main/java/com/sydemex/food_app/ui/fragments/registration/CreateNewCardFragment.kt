/*
 * Shows the screen where a registering client links an existing card number to their account.
 * onViewCreated loads a blurred background from the saved shop and tints the close icon with the
 * stored button colour. It then installs the toolbar as the action bar and calls setupButton. The
 * button sends the typed number with the bToken, phoneNumber and pin that earlier steps left in
 * CatalogItemsObject. On success it stores card data and credentials, then opens MainActivity_.
 */
package com.sydemex.food_app.ui.fragments.registration

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.arellomobile.mvp.MvpAppCompatFragment
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.ui.fragments.requireView
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.image.GlideImageLoader
import com.sydemex.food_app.utils.image.ImageLoader
import com.vicmikhailau.maskededittext.MaskedEditText
import org.androidannotations.annotations.EFragment
import rx.android.schedulers.AndroidSchedulers

@EFragment(R.layout.fragment_create_new_card)
open class CreateNewCardFragment : MvpAppCompatFragment() {
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imageLoader: ImageLoader = GlideImageLoader()
        val restaurant = Preferences.getShop(requireContext())
        // The safe calls give a null image path when no shop is saved or it has no params.
        val bgImage = restaurant?.info?.params?.bgMenuImage

        imageLoader.loadBlurredImage(
            requireContext(),
            bgImage,
            requireView().findViewById<ImageView>(R.id.backgroundImage)
        )

        val upArrow = resources.getDrawable(R.drawable.cross_with_circle_bg)
        val colorBtn = Preferences.getColors(requireContext())
        // SRC_ATOP keeps the icon's shape and alpha but paints its visible pixels in the button
        // colour.
        upArrow.setColorFilter(colorBtn.buttonColor, PorterDuff.Mode.SRC_ATOP)
        requireView().findViewById<Toolbar>(R.id.fragmentToolbar).navigationIcon = upArrow
        requireView().findViewById<Toolbar>(R.id.fragmentToolbar).setBackgroundColor(Color.TRANSPARENT)
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.fragmentToolbar))
        // Called last, after the view exists; open so subclasses can replace the button behaviour.
        setupButton()
    }

    open fun setupButton() {
        val colors = Preferences.getColors(requireContext())
        requireView().findViewById<Button>(R.id.sendCardNumBtmn).setTextColor(Color.WHITE)
        val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resources.getDrawable(
                R.drawable.register_btn_bg,
                requireContext().theme
            )
        } else {
            resources.getDrawable(R.drawable.register_btn_bg)
        }
        // Tints the background drawable with the button colour before it is applied.
        changeColor(drawable, colors.buttonColor)
        requireView().findViewById<Button>(R.id.sendCardNumBtmn).background = drawable
        requireView().findViewById<Button>(R.id.sendCardNumBtmn).setOnClickListener {
            // Read at click time, without mask characters, so the server receives only the digits
            // typed.
            val clearNumber = requireView().findViewById<MaskedEditText>(R.id.cardNumMaskedET).unMaskedText

            // A new RestService and subscription are created on every click.
            val restService = RestService()
            restService
                .setExistCardToNewClent(
                    CatalogItemsObject.bToken,
                    CatalogItemsObject.phoneNumber,
                    CatalogItemsObject.pin,
                    clearNumber
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.status!!) {
                        // Success sets both flags to true, the reverse of what CodeFragment does
                        // when a code is refused.
                        CatalogItemsObject.autorisathion = true
                        CatalogItemsObject.refresh = true
                        // A missing bonuses or cardNum throws inside the success handler.
                        CatalogItemsObject.bonuses = response.data?.bonuses!!
                        CatalogItemsObject.cardNum = response.data!!.cardNum!!
                        // Saves the same credentials CodeFragment saves, so both registration
                        // paths leave the same stored login.
                        requireActivity().application.getSharedPreferences("Authorize", Context.MODE_PRIVATE).edit()
                            .putString("PHONE", CatalogItemsObject.phoneNumber)
                            .putString("PIN", CatalogItemsObject.pin).apply()
                        val intent = Intent(requireContext(), MainActivity_::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                    } else {
                        // A refused request shows the server message, while a failed request shows
                        // the exception message from the error handler below.
                        Toast.makeText(requireContext(), response.message, Toast.LENGTH_LONG).show()
                    }
                }, { e ->
                    Toast.makeText(requireContext(), e.message, Toast.LENGTH_LONG).show()
                })
        }
    }
}
