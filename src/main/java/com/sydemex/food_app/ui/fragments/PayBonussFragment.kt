/*
 * Shows one gift and lets the user request a QR code for an amount, either the gift's own price or
 * a number typed on an on-screen keypad. The Gift comes in through the arguments Bundle, and the
 * shared state lives in CatalogItemsObject: the bonus balance, the tokens, the QR code and image,
 * and the isQr flag. The checkout button opens the keypad, sends a request straight away, or shows
 * the stored QR panel. On success, restToPay deducts the bonuses the server returns, stores the
 * code and flips the keypad over to the QR card. onDestroyView clears isQr again.
 */
package com.sydemex.food_app.ui.fragments

import android.animation.AnimatorInflater
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getBonuses.Gift
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.fragments.drawer.BaseFragment
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.failConnected

import rx.android.schedulers.AndroidSchedulers

class PayBonussFragment : BaseFragment(), View.OnClickListener {

    lateinit var rootView: View
    /**
     * onCreateView registers this fragment as the click listener for every id here, and onClick
     * dispatches on the id. checkoutButton's listener is then replaced by the lambda set later in
     * onCreateView, because setOnClickListener overwrites it.
     */
    val btnList = arrayListOf(
        R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4,
        R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9
        , R.id.keyPoint, R.id.keyDel, R.id.imageViewClose, com.ruchnayalepka.lepkaapp.R.id.checkoutButton
        , com.ruchnayalepka.lepkaapp.R.id.buttonGetQr, R.id.imageViewCloseBack, R.id.countBonuses
    )
    /**
     * Holds the typed amount as text: setText appends to it, delLast trims it, and buttonGetQr
     * reads it into currentPrice.
     */
    lateinit var monitorTextView: TextView
    lateinit var numKey: View
    lateinit var qrView: View
    lateinit var qrImage: ImageView
    lateinit var someNumber: TextView
    lateinit var shareAction: Button
    /**
     * Amount string sent to getQr; it is set before each restToPay call and reused unchanged when
     * failConnected retries.
     */
    var currentPrice = ""
    lateinit var checkoutButton: Button

    companion object {
        /**
         * The Bundle is filled after it is assigned, which still works because the fragment holds
         * the same Bundle object. onCreateView unwraps "GIFT" with !!, so a fragment built without
         * it throws there.
         */
        fun newInstance(gift: Gift): PayBonussFragment {
            val args = Bundle()
            val fragment = PayBonussFragment()
            fragment.arguments = args
            args.putParcelable("GIFT", gift)
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_confim_pay, container, false)
        rootView.findViewById<View>(com.ruchnayalepka.lepkaapp.R.id.cartLayout).visibility = View.GONE
        monitorTextView = rootView.findViewById<View>(com.ruchnayalepka.lepkaapp.R.id.textViewMonitor) as TextView
        setupToolbar()
        (rootView.findViewById<View>(R.id.countBonuses) as TextView).text = String.format(getString(R.string.balls), CatalogItemsObject.bonuses.toInt().toString())
        numKey = rootView.findViewById(R.id.myKey)
        qrView = rootView.findViewById(R.id.qrView)
        qrImage = rootView.findViewById<View>(R.id.qrImage) as ImageView
        someNumber = rootView.findViewById<View>(R.id.someNumbers) as TextView
        shareAction = rootView.findViewById<View>(R.id.shareAction) as Button
        btnList.forEach { rootView.findViewById<View>(it).setOnClickListener(this) }
        checkoutButton = rootView.findViewById<View>(com.ruchnayalepka.lepkaapp.R.id.checkoutButton) as Button
        colors = Preferences.getColors(context)
        checkoutButton.setBackgroundColor(colors.buttonColor)
        val imageViewGifts = rootView.findViewById<View>(R.id.imageViewGifts) as ImageView
        val giftName = rootView.findViewById<View>(R.id.giftName) as TextView
        val giftDescription = rootView.findViewById<View>(R.id.giftDescription) as TextView
        val gift = arguments.getParcelable<Gift>("GIFT")!!
        giftName.text = gift.name
        giftDescription.text = gift.description
        if (gift.image != null) {
            Glide.with(context).load(gift.image).into(imageViewGifts)
        }
        // isQr true means a code is already stored, so the panel is prefilled from the stored
        // image and code, and the button only opens it.
        if (CatalogItemsObject.isQr == false) {
            checkoutButton.text = context.resources.getString(R.string.pay)
        } else {
            Glide.with(context).load(CatalogItemsObject.qrImage).into(qrImage)
            someNumber.text = CatalogItemsObject.qrCode
            checkoutButton.text = context.resources.getString(R.string.see_qr)
        }
        // Chooses among three cases: no code and a price of 0.0 opens the keypad for a typed
        // amount; no code and a price such as 150.0 sends "150.0" directly; a stored code opens
        // the QR panel.
        checkoutButton.setOnClickListener {
            if (CatalogItemsObject.isQr == false && gift.price == 0.0) {
                animIn(numKey)
            } else if (CatalogItemsObject.isQr == false && gift.price != 0.0) {
                currentPrice = gift.price.toString()
                restToPay()
            } else
                animIn(qrView)
            // The share listener is attached only once checkout has been tapped; it sends the
            // stored qrImage value as plain text.
            shareAction.setOnClickListener {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, CatalogItemsObject.qrImage)
                    type = "text/plain"
                }
                startActivity(Intent.createChooser(sendIntent, resources.getText(R.string.send_to)))
            }
        }
        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyColors()
    }

    override fun setupToolbar() {
        val backIcon = resources.getDrawable(R.drawable.back_chevron)
        changeColor(backIcon, Preferences.getColors(context).toolbarElColor)
        toolbar = rootView.findViewById<View>(com.ruchnayalepka.lepkaapp.R.id.fragmentToolbar) as Toolbar
        toolbar.title = ""
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
    }

    fun animIn(view: View) {
        // The animated frame gets a higher Z (50000) than the checkout button (40000), so it draws
        // above the button and the rest of the layout while it slides in.
        ViewCompat.setZ(this.view.findViewById<FrameLayout>(R.id.animFrameLayout), 50000f)
        ViewCompat.setZ(checkoutButton, 40000f)
        val anim = AnimationUtils.loadAnimation(context, R.anim.slide_in)
        this.view.findViewById<FrameLayout>(R.id.animFrameLayout).startAnimation(anim)
        this.view.findViewById<FrameLayout>(R.id.animFrameLayout).visibility = View.VISIBLE
        view.visibility = View.VISIBLE
    }

    fun setText(text: String) {
        // Appends with no checks, so "12" followed by the point key gives "12.".
        monitorTextView.text = "${monitorTextView.text}$text"
    }

    // Flips the keypad out and the QR card in
    fun setupRotationAnimation() {

        val set1 = AnimatorInflater.loadAnimator(context, R.animator.out_animation)
        val set2 = AnimatorInflater.loadAnimator(context, R.animator.in_animation)
        set1.setTarget(numKey)
        set2.setTarget(qrView)
        // Camera distance grows with screen density (density 2.0 gives 16000), which keeps the
        // flip's perspective similar across screens.
        val scale = resources.displayMetrics.density * 8000
        numKey.cameraDistance = scale
        qrView.cameraDistance = scale
        set1.start()
        set2.start()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.key0 -> setText("0")
            R.id.key1 -> setText("1")
            R.id.key2 -> setText("2")
            R.id.key3 -> setText("3")
            R.id.key4 -> setText("4")
            R.id.key5 -> setText("5")
            R.id.key6 -> setText("6")
            R.id.key7 -> setText("7")
            R.id.key8 -> setText("8")
            R.id.key9 -> setText("9")
            R.id.keyPoint -> setText(".")
            R.id.keyDel -> monitorTextView.text = delLast(monitorTextView.text.toString())
            R.id.imageViewClose -> animOut()
            // Besides sliding the frame out, this resets the checkout label to the see-QR text.
            R.id.imageViewCloseBack -> {
                animOut()
                checkoutButton.text = context.resources.getString(R.string.see_qr)
            }
            com.ruchnayalepka.lepkaapp.R.id.buttonGetQr -> {
                currentPrice = monitorTextView.text.toString()
                restToPay()
            }
            // Replaces any typed text with the whole-number balance, so the full balance becomes
            // the amount.
            R.id.countBonuses -> view.findViewById<TextView>(R.id.textViewMonitor).text = CatalogItemsObject.bonuses.toInt().toString()
        }
    }

    /**
     * The getQr result is observed on the main thread so the views can be updated. A false status
     * shows a toast and changes nothing. A request error hands failConnected a lambda that calls
     * restToPay again with the same currentPrice.
     */
    internal fun restToPay() {
        val rest = RestService()
        rest.getQr(CatalogItemsObject.bToken, CatalogItemsObject.uToken, currentPrice)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.status!!) {
                    // The server's bonuses value is subtracted from the shared balance; the
                    // countBonuses label is not refreshed here.
                    CatalogItemsObject.bonuses -= it.data!!.bonuses!!.toDouble()
                    CatalogItemsObject.qrCode = it.data!!.code!!
                    CatalogItemsObject.qrImage = it.data!!.image!!
                    Glide.with(context).load(CatalogItemsObject.qrImage).into(qrImage)
                    someNumber.text = CatalogItemsObject.qrCode
                    qrView.visibility = View.VISIBLE
                    ViewCompat.setZ(qrView, 50000f)
                    checkoutButton.visibility = View.GONE
                    setupRotationAnimation()
                    // Set last, so later checkout taps open the QR panel instead of starting a new
                    // request.
                    CatalogItemsObject.isQr = true
                } else
                    Toast.makeText(context, "нет средств", Toast.LENGTH_SHORT).show()
            }, {
                failConnected({ restToPay() }, context)
            })
    }

    /**
     * buttonGetQr is unclickable while the frame slides out, so no request can start
     * mid-animation. When the animation ends, the frame is hidden and the checkout button shown
     * again.
     */
    fun animOut() {
        val anim = AnimationUtils.loadAnimation(context, R.anim.slide_out)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                view.findViewById<Button>(com.ruchnayalepka.lepkaapp.R.id.buttonGetQr).isClickable = false
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                view.findViewById<FrameLayout>(R.id.animFrameLayout).visibility = View.GONE
                checkoutButton.visibility = View.VISIBLE
                view.findViewById<Button>(com.ruchnayalepka.lepkaapp.R.id.buttonGetQr).isClickable = true
            }
        })
        view.findViewById<FrameLayout>(R.id.animFrameLayout).startAnimation(anim)
    }

    /**
     * Drops the last character, so "12.5" becomes "12."; empty text stays "".
     */
    fun delLast(str: String?): String? {
        return if (!str.equals("")) str!!.substring(0, str.length - 1) else ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the flag is reset; qrCode and qrImage stay in CatalogItemsObject, but the next
        // instance starts in pay mode.
        CatalogItemsObject.isQr = false
    }

}
