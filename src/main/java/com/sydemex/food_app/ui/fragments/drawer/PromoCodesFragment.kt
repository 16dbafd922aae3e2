/*
 * Runs a promo-code entry screen. A button tap builds an activation request from the stored tokens
 * and the typed code, then sends it. On success the response is stored, the presenter is asked to
 * load item data, and the server message is shown in a toast and in a dialog that leads back to
 * the main screen. A false status shows an error label and a toast instead, while a request error
 * opens a retry dialog that sends the code again. `applyColors` picks and tints the toolbar icon
 * from the argument set by `newInstance`.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.Toast

import com.arellomobile.mvp.presenter.InjectPresenter
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.presenters.CardPresenter
import com.sydemex.food_app.mvp.views.CardMobiView
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getSettings.SpasiboSettings
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.promoctivate.Activate
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.promoctivate.PromoResponse
import com.sydemex.food_app.ui.activity.MainActivity
import com.sydemex.food_app.utils.changeColor

import org.androidannotations.annotations.EFragment

import rx.android.schedulers.AndroidSchedulers

/**
 * AndroidAnnotations generates the subclass `PromoCodesFragment_` from this annotation; it
 * inflates `fragment_promo_codes`, and `newInstance` returns that subclass.
 */
@EFragment(R.layout.fragment_promo_codes)
open class PromoCodesFragment : BaseFragment(), CardMobiView {



    /**
     * Filled by Moxy through `PromoCodesFragment$$PresentersBinder`, which gives each fragment its
     * own new `CardPresenter`.
     */
    @InjectPresenter
    lateinit var presenter: CardPresenter


    companion object {
        const val ISSHOWBACKBTN = "isShowBack"

        /**
         * The flag is read only in `applyColors`: true shows a cross icon, false shows the menu
         * icon.
         */
        fun newInstance(isShowBackBtn : Boolean): PromoCodesFragment_ {
            val args = Bundle()
            args.putBoolean(ISSHOWBACKBTN, isShowBackBtn)
            val fragment = PromoCodesFragment_()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned only when `sendPromo` gets a true status. `getItemObjects` reads it, so calling
     * that method before a successful send throws an uninitialized-property error.
     */
    lateinit var spasiboResponse : PromoResponse

    /**
     * `CardMobiView` failure callback. The dialog cannot be dismissed by tapping outside, so the
     * user must choose: Cancel only closes it, and OK reruns `getItemObjects`, which repeats the
     * presenter request and shows the stored promo message again.
     */
    override fun fail() {
        val builder = android.support.v7.app.AlertDialog.Builder(context, R.style.AlertDialogCustom)
        builder.setMessage("Ошибка! \nНет соединения")
                .setTitle("Ошибка")
                .setCancelable(false)
                .setNegativeButton("Отмена", DialogInterface.OnClickListener { dialog, _ ->

                    dialog.dismiss()
                })
                .setPositiveButton(context.resources.getString(R.string.ok), DialogInterface.OnClickListener { _, _ ->
                    getItemObjects()
                })
        val alert = builder.create()
        alert.show()
    }



    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sends a synthetic down/up tap at (0,0) 100 ms later, so the code field takes focus as if
        // touched, after this method has returned.
        // The view is gone when the screen was left within those 100 ms.
        getView()!!.findViewById<EditText>(R.id.promoCodeMascedEditText).postDelayed({
            // Down and up both use the current uptime with zero coordinates, so the field receives
            // a zero-length tap at its top-left corner.
            getView()?.findViewById<EditText>(R.id.promoCodeMascedEditText)?.dispatchTouchEvent(
                    MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN,
                            0.0F,
                            0.0F,
                            0
                    )
            )
            getView()?.findViewById<EditText>(R.id.promoCodeMascedEditText)?.dispatchTouchEvent(
                    MotionEvent.obtain(
                            SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP,
                            0.0F,
                            0.0F,
                            0
                    )
            )
        }, 100)

        (activity as MainActivity).window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        getView()!!.findViewById<Toolbar>(R.id.fragmentToolbar).setBackgroundColor(Color.TRANSPARENT)
        // The cart block is hidden on this screen; `applyColors` still tints the cart label and
        // image inside the toolbar.
        getView()!!.findViewById<LinearLayout>(R.id.cartLayout).visibility = View.GONE

        getView()!!.findViewById<Toolbar>(R.id.fragmentToolbar).title = resources.getString(R.string.empty)

        getView()!!.findViewById<AppCompatButton>(R.id.btnSendPromo).setOnClickListener{
            sendPromo()
        }

    }

    /**
     * Each call makes a new `RestService` and reads the field text at that moment, so a retry from
     * `failPromo` sends whatever is typed now.
     */
    private fun sendPromo() {
        val rest = RestService()
        val spasiboActivate =Activate()
        spasiboActivate.bToken = CatalogItemsObject.bToken
        spasiboActivate.uToken = CatalogItemsObject.uToken
        spasiboActivate.promo =getView()!!.findViewById<EditText>(R.id.promoCodeMascedEditText).text.toString()

        // The subscription is kept in `subscriptions`. Results are delivered on the main thread
        // because both handlers touch views and show toasts or dialogs.
        subscriptions.add(rest.sendPromo(spasiboActivate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( { spasiboResponse ->
                    if (spasiboResponse.status!!){
                        // Stored before `getItemObjects` runs, because that method reads the
                        // message from this field.
                        this.spasiboResponse = spasiboResponse
                        getItemObjects()
                    } else {
                        // The label stays visible until a later successful send hides it in
                        // `getItemObjects`.
                        getView()!!.findViewById<TextView>(R.id.textErorPromo).visibility = View.VISIBLE
                        Toast.makeText(context, spasiboResponse.message, Toast.LENGTH_LONG)
                                .show()
                    }
                }, {
                    // Any error in the request stream, not just a lost connection, leads to the
                    // same retry dialog.
                    failPromo()
                }))
    }

    /**
     * Same dialog as `fail`, except OK calls `sendPromo` to resend the code instead of reloading
     * item data.
     */
    private fun failPromo() {
        val builder = android.support.v7.app.AlertDialog.Builder(context, R.style.AlertDialogCustom)
        builder.setMessage("Ошибка! \nНет соединения")
                .setTitle("Ошибка")
                .setCancelable(false)
                .setNegativeButton("Отмена", DialogInterface.OnClickListener { dialog, _ ->

                    dialog.dismiss()
                })
                .setPositiveButton(context.resources.getString(R.string.ok), DialogInterface.OnClickListener { _, _ ->
                    sendPromo()
                })
        val alert = builder.create()
        alert.show()
    }

    /**
     * The presenter request is started without waiting for it. The label hide, toast and dialog
     * follow at once, so the user sees the promo message even if the later load fails.
     */
    private fun getItemObjects() {
        presenter.getItemsObject(
                CatalogItemsObject.bToken,
                CatalogItemsObject.phoneNumber,
                CatalogItemsObject.pin
        )
        // Hides an error label left over from an earlier rejected code.
        getView()!!.findViewById<TextView>(R.id.textErorPromo).visibility = View.GONE
        Toast.makeText(context, spasiboResponse.message, Toast.LENGTH_LONG)
                .show()
        val builder = android.app.AlertDialog.Builder(context)
        builder.setMessage(spasiboResponse.message)
                .setCancelable(false)
                .setNegativeButton(resources.getString(R.string.ok)) { dialog, _ ->
                    (activity as MainActivity).showMainScreen()
                    // Runs after `showMainScreen` has been asked to change the screen.
                    dialog.cancel()
                }
        val alert = builder.create()
        alert.show()
    }

    override fun onMobiInfoReceived(response: SpasiboSettings) {
        // Keeps the bonuses in the shared `CatalogItemsObject`; `!!` throws if `data` or `bonuses`
        // is null.
        CatalogItemsObject.bonuses = response.data?.bonuses!!
    }

    /**
     * The toolbar background always uses `navbarColor`, and the title and cart parts always use
     * `toolbarElColor`. Only the navigation icon depends on the `ISSHOWBACKBTN` argument.
     */
    override fun applyColors() {
        val colorNavbar = colors.navbarColor
        val colorTabbar = colors.toolbarElColor
        if (arguments!!.getBoolean(ISSHOWBACKBTN)) {//при возврате назад
            val menuDrawable: LayerDrawable =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // `getDrawable` with a theme exists from API 21 (Lollipop); older devices
                        // use the deprecated overload without a theme.
                        resources.getDrawable(R.drawable.cross_with_circle_bg, requireContext().theme) as LayerDrawable
                    } else {
                        resources.getDrawable(R.drawable.cross_with_circle_bg) as LayerDrawable
                    }
            // Only layer 0 of the cross drawable is tinted, with the navbar color.
            changeColor(menuDrawable.getDrawable(0), colors.navbarColor)
            toolbar.navigationIcon = menuDrawable
        } else {//если переход из меню
            val menuDrawable: LayerDrawable =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        resources.getDrawable(R.drawable.menu, requireContext().theme) as LayerDrawable
                    } else {
                        resources.getDrawable(R.drawable.menu) as LayerDrawable
                    }
            // Layer 0 of the menu drawable takes `buttonColor` and layer 1 takes `toolbarElColor`;
            // the cast assumes the drawable has at least these two layers.
            changeColor(menuDrawable.getDrawable(0), colors.buttonColor)
            changeColor(menuDrawable.getDrawable(1), colors.toolbarElColor)
            toolbar.navigationIcon = menuDrawable
        }
        toolbar.background = ColorDrawable(colorNavbar)
        toolbar.setTitleTextColor(colorTabbar)
        // The cart label id comes from the `com.ruchnayalepka.lepkaapp` R class, not the app's own
        // R.
        changeColor(
                toolbar.findViewById<TextSwitcher>(com.ruchnayalepka.lepkaapp.R.id.cartLabel).background,
                colorTabbar
        )
        toolbar.findViewById<ImageView>(R.id.cartImage).setColorFilter(colorTabbar)
    }

}
