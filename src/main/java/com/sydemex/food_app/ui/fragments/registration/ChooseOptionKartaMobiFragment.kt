/*
 * Registration screen offering two routes: entering an existing card or requesting a new one.
 * onViewCreated loads the shop's menu background blurred, tints the toolbar's close icon with the
 * shop button color and installs the toolbar as the action bar, then setupButton styles both
 * buttons and wires their clicks. The new-card request reads the token, phone and PIN already held
 * in CatalogItemsObject, so earlier registration steps must have filled them. On success it
 * updates that shared object, persists phone and PIN, and returns to MainActivity_.
 */
package com.sydemex.food_app.ui.fragments.registration

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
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
import com.sydemex.food_app.ui.activity.RegistrationActivity
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.image.GlideImageLoader
import com.sydemex.food_app.utils.image.ImageLoader

import org.androidannotations.annotations.EFragment

import rx.android.schedulers.AndroidSchedulers

@EFragment(R.layout.fragment_chose_option_kart_mobi)
open class ChooseOptionKartaMobiFragment : MvpAppCompatFragment() {

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageLoader = GlideImageLoader() as ImageLoader
        val src = Preferences.getShop(context)?.info?.params?.bgMenuImage
        val backgroundImageView = this.view.findViewById<ImageView>(R.id.backgroundImage)
        imageLoader.loadBlurredImage(context, src, backgroundImageView)

        val upArrow = resources.getDrawable(R.drawable.cross_with_circle_bg)
        // SRC_ATOP paints the button color only where the drawable is opaque, keeping the icon's
        // shape and its transparent surroundings.
        upArrow.setColorFilter(Preferences.getColors(context).buttonColor, PorterDuff.Mode.SRC_ATOP)
        this.view.findViewById<Toolbar>(R.id.fragmentToolbar).navigationIcon = upArrow
        this.view.findViewById<Toolbar>(R.id.fragmentToolbar).setBackgroundColor(Color.TRANSPARENT)
        (activity as AppCompatActivity).setSupportActionBar(this.view.findViewById(R.id.fragmentToolbar))

        setupButton()
    }

    open fun setupButton() {
        val colors = Preferences.getColors(context)
        view.findViewById<Button>(R.id.iHaveCardBtn).setTextColor(Color.WHITE)
        view.findViewById<Button>(R.id.getNewCardBtn).setTextColor(Color.WHITE)
        var shape: Drawable
        // From Lollipop the drawable is resolved against the context's theme, while older
        // platforms use the theme-less call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            shape = resources.getDrawable(R.drawable.register_btn_bg, context.theme)
        } else {
            shape = resources.getDrawable(R.drawable.register_btn_bg)
        }
        shape.changeColor(colors.buttonColor)
        view.findViewById<Button>(R.id.iHaveCardBtn).background = shape
        // Both buttons get the same drawable object, tinted once above, so they share one
        // background.
        view.findViewById<Button>(R.id.getNewCardBtn).background = shape

        val rest = RestService()

        view.findViewById<Button>(R.id.getNewCardBtn).setOnClickListener {
            // Results move to the main thread before the callbacks touch views, show toasts or
            // start activities.
            rest.getGeneraneNewClietnCard(CatalogItemsObject.bToken, CatalogItemsObject.phoneNumber, CatalogItemsObject.pin)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ t ->

                        if (t.status!!) {
                            CatalogItemsObject.autorisathion = true
                            CatalogItemsObject.refresh = true
                            CatalogItemsObject.bonuses = t.data?.bonuses!!
                            CatalogItemsObject.cardNum = t.data!!.cardNum!!
                            // Phone and PIN are written to the private "Authorize" preferences
                            // file, so they outlive the in-memory CatalogItemsObject.
                            activity.application.getSharedPreferences("Authorize", Context.MODE_PRIVATE)
                                    .edit()
                                    .putString("PHONE", CatalogItemsObject.phoneNumber)
                                    .putString("PIN", CatalogItemsObject.pin)
                                    .apply()


                            val intent = Intent(context, MainActivity_::class.java)
                            // With CLEAR_TOP, a MainActivity_ already in the task comes forward
                            // and the activities above it, including this registration flow, are
                            // finished.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        } else {
                            // A false status shows the server's message, and a failed request
                            // shows the exception message instead.
                            Toast.makeText(context, t.message, Toast.LENGTH_LONG).show()
                        }
                    }, { e ->
                        Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
                    })
        }
        // The activity cast means this fragment must be hosted by RegistrationActivity.
        view.findViewById<Button>(R.id.iHaveCardBtn).setOnClickListener {
            (activity as RegistrationActivity).showEnterCardNumFragment()
        }
    }
}
