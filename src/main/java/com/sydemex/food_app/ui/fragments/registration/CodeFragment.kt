/*
 * Checks the SMS code a user types during registration and routes them onward from the server's
 * answer. The confirm button runs sendPin, which saves the pin in CatalogItemsObject and asks
 * CardPresenter for card settings. The token and phone needed for that call are read from the same
 * object. The presenter answers through onMobiInfoReceived, or through fail. A successful answer
 * fills CatalogItemsObject with card data, then opens either the option screen of
 * RegistrationActivity or MainActivity_.
 */
package com.sydemex.food_app.ui.fragments.registration

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.widget.Button
import android.widget.Toast
import com.arellomobile.mvp.presenter.InjectPresenter
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.presenters.CardPresenter
import com.sydemex.food_app.mvp.views.CardMobiView
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getSettings.SpasiboSettings
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.ui.activity.RegistrationActivity
import com.sydemex.food_app.ui.fragments.requireView
import com.sydemex.food_app.utils.dipUtil
import com.sydemex.food_app.utils.failConnected
import com.vicmikhailau.maskededittext.MaskedEditText
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_registration)
open class CodeFragment : PhoneFragment(), CardMobiView {
    /**
     * Assigned by CodeFragment$$PresentersBinder; being lateinit, it must not be read before Moxy
     * has bound it.
     */
    @InjectPresenter
    lateinit var presenter: CardPresenter

    /**
     * Hands sendPin to failConnected as a callback; if it runs again, it rereads the pin from the
     * field.
     */
    override fun fail() {
        failConnected({ sendPin() }, requireContext())
    }

    override fun setupEditText() {
        // The overload that takes a theme exists only from Lollipop, so older devices use the
        // untheme'd call.
        val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resources.getDrawable(
                R.drawable.key,
                requireContext().theme
            )
        } else {
            resources.getDrawable(R.drawable.key)
        }
        // Relative compound drawables exist only from JELLY_BEAN_MR1, so older devices get no key
        // icon, though padding, mask and hint below still apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            requireView().findViewById<MaskedEditText>(R.id.maskedEditText)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    drawable,
                    null,
                    null,
                    null
                )
        }
        requireView().findViewById<MaskedEditText>(R.id.maskedEditText)
            .compoundDrawablePadding = dipUtil(requireContext(), 10)
        // The mask formats the input; sendPin later reads unMaskedText so the mask characters are
        // not sent.
        requireView().findViewById<MaskedEditText>(R.id.maskedEditText)
            .setMask(getString(R.string.code_mask))
        requireView().findViewById<MaskedEditText>(R.id.maskedEditText)
            .hint = getString(R.string.enter_code_sms)
    }

    override fun setupButton() {
        // The base setup runs first, then the text and click listener are replaced for the code
        // step.
        super.setupButton()
        requireView().findViewById<Button>(R.id.confirmButton).text = getString(R.string.enter)
        requireView().findViewById<Button>(R.id.confirmButton).setOnClickListener {
            sendPin()
        }
    }

    /**
     * Shows progress before the request; the pin is stored before the call because
     * onMobiInfoReceived later writes CatalogItemsObject.pin to preferences.
     */
    private fun sendPin() {
        startProgress()

        val pin = requireView().findViewById<MaskedEditText>(R.id.maskedEditText).unMaskedText
        CatalogItemsObject.pin = pin
        presenter.getItemsObject(
            CatalogItemsObject.bToken,
            CatalogItemsObject.phoneNumber,
            pin
        )
    }

    /**
     * A null status throws here, and so does any null field of data among those copied. colorText
     * such as "#FF0000" becomes opaque red, while a null colorText yields 0, a fully transparent
     * colour.
     */
    override fun onMobiInfoReceived(response: SpasiboSettings) {
        if (response.status!!) {
            response.data?.let {
                CatalogItemsObject.cardImg = it.cardImg!!
                CatalogItemsObject.logoImg = it.logoImg!!
                CatalogItemsObject.barcodeImg = it.card!!
                CatalogItemsObject.uToken = it.uToken!!
                CatalogItemsObject.bonuses = it.bonuses!!
                CatalogItemsObject.bonusText = it.bonusText!!
                CatalogItemsObject.promoCode = it.promo!!
                CatalogItemsObject.bonusTextColor = if (it.colorText != null) {
                    Color.parseColor(it.colorText)
                } else {
                    0
                }
            }
            // A card number of "0" means no card is attached to this client yet
            if (response.data?.cardNum == "0") {
                (activity as RegistrationActivity).showChoseOptionFragment()
            } else {
                CatalogItemsObject.cardNum = response.data!!.cardNum!!
                // Phone and pin are kept in the "Authorize" preferences; apply writes them
                // asynchronously.
                requireActivity().application.getSharedPreferences("Authorize", Context.MODE_PRIVATE).edit()
                    .putString("PHONE", CatalogItemsObject.phoneNumber)
                    .putString("PIN", CatalogItemsObject.pin).apply()
                val intent = Intent(context, MainActivity_::class.java)
                // With CLEAR_TOP, if MainActivity_ is already in the task, the activities above it
                // are closed rather than stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        } else {
            // On a refused code the server's message is shown and the button re-enabled so the
            // user can retry, and both session flags are cleared.
            Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
            enableBtn()
            CatalogItemsObject.autorisathion = false
            CatalogItemsObject.refresh = false
        }
    }
}
