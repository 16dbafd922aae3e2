/*
 * Shows the user's invite promo code: once the view exists, it asks RestService.getBParams for the
 * token in CatalogItemsObject.bToken and handles the reply on the main thread. Only a reply with a
 * true status hides the MKLoader and reveals the photo, the promo code, the invite text and the
 * copy button; until then they stay in their layout state. The copy button puts the promo code
 * TextView's current text on the clipboard. applyColors, inherited from BaseFragment, tints the
 * toolbar and chooses a close cross or a menu icon from the boolean stored by newInstance.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast

import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getProfile.Profile
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.ui.fragments.requireView
import com.tuyenmonkey.mkloader.MKLoader

import org.androidannotations.annotations.EFragment

import rx.android.schedulers.AndroidSchedulers

@EFragment(R.layout.fragment_invite)
open class InviteFragment : BaseFragment() {

    companion object {
        /**
         * Builds an InviteFragment_ rather than this class and stores the back-button flag in its
         * arguments; applyColors reads that flag, so fragments made any other way have no
         * arguments to read it from.
         */
        fun newInstance(isShowBackBtn: Boolean): InviteFragment_ {
            val args = Bundle()
            args.putBoolean(ISSHOWBACKBTN, isShowBackBtn)
            val fragment = InviteFragment_()
            fragment.arguments = args
            return fragment
        }

        /**
         * Holds the same "isShowBack" value as MyCardFragment.ISSHOWBACKBTN, so either fragment's
         * arguments use one key.
         */
        const val ISSHOWBACKBTN = "isShowBack"

        /**
         * Being lateinit, any read before something assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var responseFields: Profile
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated( view, savedInstanceState)

        // The fragment toolbar is made transparent and its title blanked, and the cart layout is
        // hidden.
        requireView().findViewById<Toolbar>(R.id.fragmentToolbar).setBackgroundColor(Color.TRANSPARENT)

        requireView().findViewById<LinearLayout>(R.id.cartLayout).visibility = View.GONE

        requireView().findViewById<Toolbar>(R.id.fragmentToolbar).title = ""

        val restService = RestService()
        // The subscription is kept in the inherited subscriptions collection, and observeOn moves
        // the reply to the main thread so the view updates below run on the UI thread.
        subscriptions.add(restService
                .getBParams(CatalogItemsObject.bToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.status!!) {
                        // Runs only when status is true; status must be non-null, since the !!
                        // throws on null.
                        requireView().findViewById<MKLoader>(R.id.progressBarInvite).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.photoImage).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.promocodView).visibility =
                                View.VISIBLE

                        // The promo code shown comes from CatalogItemsObject, not from this
                        // response.
                        requireView().findViewById<TextView>(R.id.promocodView).text =
                                CatalogItemsObject.promoCode

                        requireView().findViewById<TextView>(R.id.textInvite).visibility = View.VISIBLE
                        // The invite text needs data, params and refs all non-null in the reply.
                        requireView().findViewById<TextView>(R.id.textInvite).text = response.data!!.params!!.refs!!.promoTextOut
                        requireView().findViewById<View>(R.id.viewforTextView).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.copypromoBtn).visibility = View.VISIBLE
                    }

                }, {
                    // A failed request is left like a reply with a false status: nothing is shown.
                }))


        // The listener is set straight away, but the button only becomes visible after a
        // successful reply. A click copies whatever text promocodView holds at that moment and
        // then shows a long toast.
        requireView().findViewById<TextView>(R.id.copypromoBtn).setOnClickListener{

            val clipboard = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", requireView().findViewById<TextView>(R.id.promocodView).text.toString())
            clipboard.primaryClip = clip

            Toast.makeText(context!!, "Промокод скопирован", Toast.LENGTH_LONG).show()
        }

    }

    override fun applyColors() {

        val navbarColor = colors.navbarColor!!.toInt()
        val tabbarColor = colors.toolbarElColor!!.toInt()
        // The flag picks the navigation icon: true gives the cross drawable, false gives the
        // two-layer menu drawable.
        val isShowBackBtn = arguments.getBoolean(ISSHOWBACKBTN)
        if (isShowBackBtn) {
            // On API 21 and above, the themed getDrawable overload is used; older versions take
            // the overload without a theme.
            val menuIcon: LayerDrawable =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resources.getDrawable(R.drawable.cross_with_circle_bg, context!!.theme) as LayerDrawable
            } else {
                resources.getDrawable(R.drawable.cross_with_circle_bg) as LayerDrawable
            }
            val firstCircle = menuIcon.getDrawable(0)
            // Only layer 0, the circle behind the cross, is recoloured, here with navbarColor.
            firstCircle.changeColor(colors.navbarColor!!.toInt())
            toolbar.navigationIcon = menuIcon
        } else {
            val menuIcon: LayerDrawable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resources.getDrawable(R.drawable.menu, context!!.theme) as LayerDrawable
            } else {
                resources.getDrawable(R.drawable.menu) as LayerDrawable
            }
            // Layer 0 of the menu drawable takes buttonColor and layer 1 takes the toolbar element
            // colour.
            val background = menuIcon!!.getDrawable(0)
            background.changeColor(colors.buttonColor!!.toInt())
            val foreground = menuIcon.getDrawable(1)
            foreground.changeColor(colors.toolbarElColor!!.toInt())
            toolbar.navigationIcon = menuIcon
        }
        // The toolbar background uses navbarColor, and the title, cart label background and cart
        // image tint all use toolbarElColor.
        toolbar.background = ColorDrawable(navbarColor)
        toolbar.setTitleTextColor(tabbarColor)


        (toolbar.findViewById<View>(com.ruchnayalepka.lepkaapp.R.id.cartLabel) as TextSwitcher).background.changeColor(tabbarColor)
        (toolbar.findViewById<View>(R.id.cartImage) as ImageView).setColorFilter(tabbarColor)
    }

}
