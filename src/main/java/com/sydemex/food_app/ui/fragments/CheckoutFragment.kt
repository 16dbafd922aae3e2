/*
 * Shows a checkout form built at runtime from an order template passed in as JSON, checks that it
 * is filled in, and submits it through CheckoutPresenter, with an optional online payment step.
 * adjustFields turns each template item into a view, records it in one of four lists (fields,
 * priceFields, dateFields, timeFields) and adds a not-empty stream for each required item.
 * onViewCreated combines those streams to enable the checkout button. The courier/pickup toggle,
 * the delivery picker and the price summaries share costDelivery, isPickUp and minimalOrder, which
 * createOrder and the payment paths read later. sendOrder chooses the payment path and createOrder
 * reads the four lists into a CheckoutRequest; the presenter answers through onOrderCreated or
 * onOrderFail.
 */
package com.sydemex.food_app.ui.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewCompat
import android.support.v7.app.AlertDialog
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.Filter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.arellomobile.mvp.presenter.InjectPresenter
import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.jakewharton.rxbinding2.widget.textChanges
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.cloudpayments.ui.PaymentWidget
import com.sydemex.food_app.mvp.presenters.CheckoutPresenter
import com.sydemex.food_app.mvp.views.CheckoutView
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.request.checkout.CheckoutRequest
import com.sydemex.food_app.rest.models.request.checkout.OrderField
import com.sydemex.food_app.rest.models.request.checkout.OrderItem
import com.sydemex.food_app.rest.models.response.SberResponse
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Modificator
import com.sydemex.food_app.rest.models.response.shop.order.OrderTemplate
import com.sydemex.food_app.rest.models.response.shop.order.OrderTemplateItem
import com.sydemex.food_app.rest.models.response.shop.order.OrderTemplateItemParam
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.storage.Stamp
import com.sydemex.food_app.ui.activity.CheckoutActivity_
import com.sydemex.food_app.ui.activity.PayKeeperActivity
import com.sydemex.food_app.ui.activity.YandexMapActivity_
import com.sydemex.food_app.utils.RobotoTextView
import com.sydemex.food_app.utils.TimeMeneger
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.dipUtil
import com.sydemex.food_app.utils.failConnected
import com.sydemex.food_app.utils.getDisablableButtonBackgroundColor
import com.sydemex.food_app.utils.setUpperHintColor
import com.philliphsu.bottomsheetpickers.date.DatePickerDialog
import com.philliphsu.bottomsheetpickers.time.BottomSheetTimePickerDialog
import com.philliphsu.bottomsheetpickers.time.numberpad.NumberPadTimePickerDialog
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.vicmikhailau.maskededittext.MaskedEditText

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.math.sign

import kotlinx.android.synthetic.main.fragment_checkout.*
import kotlinx.android.synthetic.main.view_discount_price.*
import kotlinx.android.synthetic.main.view_total_price.*

import org.androidannotations.annotations.EFragment
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.uiThread

@SuppressLint("SetTextI18n")
@EFragment(R.layout.fragment_checkout)
open class CheckoutFragment : BaseFragmentForActivity(), CheckoutView {

    companion object {
        const val ERROR_MESSAGE = "Ошибка"
        const val SUCCESS_MESSAGE = "Успешно"
        const val CLOSE_PAYMENT = "Оплата отменена пользователем"
        /**
         * Compared as text against the names of payment and list options. The match hides the
         * option on old devices, tells the item listeners to report an online choice, and tells
         * sendOrder to take an online payment path.
         */
        const val ONLINE_PAY = "Картой онлайн"
        const val KEY = "key"
        const val CURRENCY = "RUB"
        const val KRASNODAR_CITY_ID = "2300000100000"
        const val PAY_WHEN_DELIVERY = ""
        /**
         * These three values are matched against CatalogItemsObject.getPayment() in sendOrder and
         * onOrderCreated to pick which online payment flow runs.
         */
        const val PAYMENT_TYPE_SBERBANK = "sberbank"
        const val PAYMENT_TYPE_PAY_KEEPER = "paykeeper"
        const val PAYMENT_TYPE_CLOUD_PAYMENTS = "cloudpayments"
        /**
         * Serializes the template with Gson under KEY, and onViewCreated parses the same string
         * back, so the template must round-trip through Gson. The returned CheckoutFragment_ is
         * the subclass that inflates R.layout.fragment_checkout.
         */
        fun newInstance(template: OrderTemplate): CheckoutFragment {
            val args = Bundle()
            args.putString(KEY, Gson().toJson(template))
            val fragment = CheckoutFragment_()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set when the online option is the first PAYMENT_METHOD entry, or when sendOrder sends an
     * online order. onOrderCreated reads it to decide whether to start a payment screen after the
     * order exists.
     */
    var isOnlaynPay = false
    /**
     * Sent as the pickup flag of the CheckoutRequest. Only the pickup and courier buttons of
     * createChooseDeliveryView change it.
     */
    var isPickUp = false
    /**
     * onOrderCreated saves message and textWithOrderId so that onActivityResult can still show
     * them in the alert it opens after an online payment.
     */
    private var message = ""
    private var textWithOrderId = ""
    @InjectPresenter
    lateinit var presenter: CheckoutPresenter
    /**
     * Delivery cost sent with the order and added to the online payment amount. Null means pickup
     * or no known cost, and the payment paths then add 0.
     */
    private var costDelivery: Int? = null
    /**
     * Only checkMinimalOrder sets this, and only with a positive value. While it is not 0, the
     * validity subscription in onViewCreated compares the cart cost against it.
     */
    var minimalOrder: Int = 0
    /**
     * Each template item ends up in one of four lists. fields holds text-like entries with their
     * cache flag and container view; the three Pair lists hold the template id and view of price,
     * date and time entries. createOrder reads all four.
     */
    val fields = ArrayList<Fields>()
    val priceFields = ArrayList<Pair<Long, TextView>>()
    val dateFields = ArrayList<Pair<Long, TextView>>()
    val timeFields = ArrayList<Pair<Long, TextView>>()
    /**
     * Holds one Boolean stream per required field, plus the terms checkbox stream that
     * adjustFields adds last. onViewCreated combines them.
     */
    val observables = ArrayList<Observable<Boolean>>()
    /**
     * Holds the combineLatest subscription that enables the checkout button; clearAllFields
     * disposes it.
     */
    var disposable: Disposable? = null
    /**
     * Template id of the PHONE field, or -1 until one is built. sendOrder reads the text of that
     * field as the payment account id.
     */
    var phoneId: Long = -1L
    /**
     * Text of the chosen payment option; sendOrder compares it with ONLINE_PAY.
     */
    var choosenPayment: String = ""
    var isChangeTime: Boolean = false
    /**
     * Server order id from onOrderCreated, which the online payment paths need once the order
     * exists.
     */
    var sysOrderId: String? = ""
    /**
     * Assigned only when the template has a TIME item. It is lateinit, so reading it before such
     * an item is built throws.
     */
    lateinit var timeEditText: EditText
    /**
     * addMinimalOrderView and addPickUpDiskountView inflate these into bgLayout on first use. Once
     * both exist, the courier/pickup toggle only swaps their visibility.
     */
    var minimalOrderView: View? = null
    var pickUpView: View? = null
    var amount: String? = ""


    /**
     * Turns the button back on after the click handler and createOrder turned it off. It then
     * offers a retry through failConnected, which runs sendOrder again from the start.
     */
    override fun onOrderFail() {
        checkoutButton.isClickable = true
        checkoutButton.isEnabled = true
        failConnected({ sendOrder() }, this@CheckoutFragment.context!!)
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The template must be in the arguments under KEY, as newInstance puts it, or !! throws.
        // Fields are built before setupButton and the subscription so that fields and observables
        // are already filled when those read them.
        val template = Gson().fromJson(arguments!!.getString(KEY), OrderTemplate::class.java)
        adjustFields(template, false)
        setupButton()
        // combineLatest emits only once every source has emitted. RxBinding's textChanges and
        // checkedChanges emit the current value on subscribe, so the button state is set at once.
        // The reduce ANDs all values, and observables is never empty here because adjustFields
        // always adds the checkbox stream.
        disposable = Observable
                .combineLatest(observables, {
                    it.map { it as Boolean }.reduce { t1, t2 -> t1 and t2 }
                })
                .subscribe { valid -> if (minimalOrder != 0) checkoutButton.isEnabled = (valid && getCartCost() > minimalOrder) else checkoutButton.isEnabled = valid }
        applyColors()
        // Index 0 puts the courier/pickup toggle above the form. The method returns null when no
        // entry in fields allows pickup.
        val chooseDeliveryView = createChooseDeliveryView()
        if (chooseDeliveryView != null) {
            bgLayout.addView(chooseDeliveryView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // addMinimalOrderView runs before addDiscountFromPrice, so a matching discount interval
        // overwrites the total that addMinimalOrderView wrote.
        addMinimalOrderView()
        addDiscountFromPrice()
    }

    /**
     * Saves the text of each entry in fields whose cache flag is set. Price, date and time entries
     * live in the other lists and are never saved.
     */
    override fun onPause() {
        super.onPause()
        fields.forEach {
            val id = it.id
            val textview = it.textView
            val isCashed = it.isCashed
            if (isCashed) Preferences.saveOrderTemplateFieldById(context!!, id, textview.text.toString())
        }
    }

    /**
     * Runs after onViewCreated, so a restored value replaces the default that adjustFields set,
     * such as the phone's start text. The item with id 52293 is always refilled from
     * CatalogItemsObject.getBonuses() converted with toInt. Every other item takes its saved value
     * only when that value is non-empty.
     */
    override fun onResume() {
        super.onResume()
        fields.forEach {
            val id = it.id
            val textview = it.textView
            when (id) {
                52293L -> {
                    textview.text = CatalogItemsObject.getBonuses().toInt().toString()
                }
                else -> {
                    if (Preferences.getOrderTemplateFieldById(context!!, id) != "") textview.text = Preferences.getOrderTemplateFieldById(context!!, id)
                }
            }
        }

    }

    /**
     * Empties the four field lists and the observables, and disposes the validity subscription.
     * Views already added to the layout stay where they are.
     */
    fun clearAllFields() {
        fields.clear()
        priceFields.clear()
        dateFields.clear()
        timeFields.clear()
        while (observables.size != 0) {
            observables.remove(observables[0])
        }
        disposable?.dispose()
    }

    /**
     * Builds the courier/pickup toggle. It returns null unless at least one entry in fields has
     * selfPicUp set, so it must run after adjustFields. Items recorded only in the Pair lists are
     * not checked.
     */
    fun createChooseDeliveryView(): View? {
        var isShowSelectedDeliveres = false
        fields.forEach {
            if (it.orderTemplateItem.selfPicUp)
                isShowSelectedDeliveres = true
        }

        if (!isShowSelectedDeliveres)
            return null

        var isPick: Boolean = true
        // Both drawables are cast to StateListDrawable, so the resources must be selectors. The
        // first state of the unselected drawable gets a white fill with a 3px stroke in the button
        // colour; the selected drawable is tinted with the button colour.
        val unselectedDrawable = context!!.resources.getDrawable(R.drawable.unselected_deviveres_button) as StateListDrawable
        val selectedDrawable = context!!.resources.getDrawable(R.drawable.selected_delivery_button) as StateListDrawable

        val listdrwabl = (unselectedDrawable.constantState as DrawableContainer.DrawableContainerState).children
        (listdrwabl[0] as GradientDrawable).changeColor(Color.WHITE)
        (listdrwabl[0] as GradientDrawable).setStroke(3, colors.buttonColor!!)
        selectedDrawable.changeColor(colors.buttonColor!!)

        // Anko's linearLayout adds the new layout as a child of the throwaway LinearLayout it is
        // called on.
        val layout = LinearLayout(context!!).linearLayout {
            orientation = LinearLayout.HORIZONTAL
            setPadding(25, 25, 25, 0)
            var selfPickupButton: Button? = null
            backgroundColor = Color.WHITE

            // The courier button applies the cost of the first delivery in CatalogItemsObject's
            // order. That is not always the cheapest one, which the delivery picker lists first.
            val deliveryButton = button {
                background = selectedDrawable
                text = "Курьер"
                textColor = Color.WHITE
                setOnClickListener {
                    costDelivery = CatalogItemsObject.getDeliveries()?.get(0)?.cost
                    checkCostDelivery(CatalogItemsObject.getDeliveries()?.get(0)?.cost)
                    // doAsync followed straight away by uiThread only posts the visual swap back
                    // to the main thread. The minimum-order view is restored only if the pickup
                    // view was ever shown, because addMinimalOrderView then just swaps visibility.
                    doAsync {
                        uiThread {
                            background = selectedDrawable
                            selfPickupButton?.background = unselectedDrawable
                            if (pickUpView != null) addMinimalOrderView()
                            isPick = false
                            isPickUp = false
                            checkCostDelivery(CatalogItemsObject.getDeliveries()?.get(0)?.cost)
                        }
                    }
                }
            }.lparams(weight = 1f) {
                height = dip(40)
            }
            // Pickup clears costDelivery so the order carries no delivery cost, sets isPickUp for
            // the request, and shows the pickup discount view.
            selfPickupButton = button {
                background = unselectedDrawable
                text = "Самовывоз"
                setOnClickListener {
                    costDelivery = null
                    checkCostDelivery(null)
                    doAsync {
                        uiThread {
                            background = selectedDrawable
                            deliveryButton.background = unselectedDrawable
                            addPickUpDiskountView()
                            isPick = true
                            isPickUp = true
                            checkCostDelivery(null)
                        }
                    }
                }
            }.lparams(weight = 1f) {
                height = dip(40)
            }
        }
        // Removes the layout from that throwaway parent. Without this step, adding it to bgLayout
        // would throw, because a view can have only one parent.
        if (layout.parent != null) {
            (layout.parent as ViewGroup).removeView(layout)
        }
        return layout
    }

    /**
     * Tints the button with a colour list that includes a disabled state, so the isEnabled changes
     * from the validity subscription show on screen. Below API 21 the tint is set through
     * ViewCompat.
     */
    private fun setupButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkoutButton.backgroundTintList = colors.buttonColor!!.getDisablableButtonBackgroundColor()
        } else {
            ViewCompat.setBackgroundTintList(checkoutButton, colors.buttonColor!!.getDisablableButtonBackgroundColor())
        }
        checkoutButton.textColor = resources.getColor(android.R.color.white)
        // Clickability is turned off at once, so further taps are ignored while the order is in
        // progress. onOrderFail, onOrderCreated and the payment error callback turn it back on.
        checkoutButton.setOnClickListener {
            checkoutButton.isClickable = false
            sendOrder()
        }
        fields.forEach {
            val id = it.id
            val editText = it.textView
            when (id) {
                52292L -> {
                    editText.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                        }

                        override fun beforeTextChanged(buff: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
                        }

                        override fun onTextChanged(q: CharSequence?, arg1: Int, arg2: Int, arg3: Int) {
                        }

                    })
                }
            }
        }
    }

    /**
     * Converts a cart line's catalog modifiers into request modifiers, keeping only the selected
     * ones, by id. A null list gives an empty list.
     */
    private fun getModoficatorList(list: List<Modificator>?): ArrayList<com.sydemex.food_app.rest.models.request.Modificator> {
        val listMod = ArrayList<com.sydemex.food_app.rest.models.request.Modificator>()
        if (list != null) {
            list.forEach { if (it.isSelected) listMod.add(com.sydemex.food_app.rest.models.request.Modificator(it.id)) }
        }
        return listMod
    }

    /**
     * On API 18 and below the order is always created with no online payment step. Otherwise the
     * CloudPayments path charges first and creates the order only in the success callback. The
     * PayKeeper and Sberbank paths create the order first and pay from onOrderCreated.
     */
    fun sendOrder() {
        // Each cart line becomes an OrderItem with its id, selected modifiers and quantity. The
        // payment success callback captures this same list, so the order matches the cart as it
        // was at the moment of the tap.
        val orderItems = Preferences.getCart(context!!)
                .map { OrderItem(it.id, getModoficatorList(it.modificators), it.quantity) }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            createOrder(orderItems, "")
        } else {
            val shop = Preferences.getShop(context!!)
            val purchaseInfo = shop?.info?.params?.purchaseInfo
            // The account id is the typed phone if it is non-empty, otherwise the stored phone,
            // otherwise the current time in dd.MM.yyyy HH:mm:ss.
            var userPhone = ""
            val phoneFields = fields.filter { it.id == phoneId }
            phoneFields.forEach {
                userPhone = it.textView.text.toString() }
            val accountIdAssigment: String
            if (userPhone != "") {
                accountIdAssigment = userPhone
            } else if (CatalogItemsObject.getPhoneNumber() != "") {
                accountIdAssigment = CatalogItemsObject.getPhoneNumber()
            } else {
                accountIdAssigment = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ROOT).format(java.util.Date()).toString()
            }
            // The current time, to the second, serves as both the invoice id and the payment
            // description, so two taps within the same second produce the same value.
            val currentOrderId = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ROOT).format(java.util.Date()).toString()
            if (choosenPayment == ONLINE_PAY) {
                isOnlaynPay = true
                // For these two payment types the order is created first. The payment starts from
                // onOrderCreated once sysOrderId is known.
                if (CatalogItemsObject.getPayment() == PAYMENT_TYPE_PAY_KEEPER || CatalogItemsObject.getPayment() == PAYMENT_TYPE_SBERBANK)
                    createOrder(orderItems, "")
                if (CatalogItemsObject.getPayment() == PAYMENT_TYPE_CLOUD_PAYMENTS) {
                    Log.d("CheckoutDebug", (purchaseInfo != null).toString())
                    if (purchaseInfo != null) {
                        // The amount is parsed from the total shown on screen after removing ₽, so
                        // it includes any discount written into totalPriceUse. Text that is still
                        // not a number after ₽ is removed makes toFloat throw.
                        val totalPrice = view!!.findViewById<TextView>(com.ruchnayalepka.lepkaapp.R.id.totalPriceUse)
                        val intent = PaymentWidget.makeIntent(activity!! as android.content.Context,
                                totalPrice.text.toString().replace("₽", "").toFloat(),
                                currentOrderId,
                                "RUB",
                                purchaseInfo.id,
                                purchaseInfo.key,
                                accountIdAssigment,
                                currentOrderId.toString(),
                                com.sydemex.food_app.cloudpayments.ui.PaymentWidget.PaymentType.AUTH)
                        // The listener is set before the payment screen starts so that it receives
                        // the outcome. Success creates the order with SUCCESS_MESSAGE; onError
                        // creates no order and lets the button send the order again.
                        PaymentWidget.setPaymentResultListener(object : PaymentWidget.PaymentResultListener {
                            override fun onSuccess() {
                                createOrder(orderItems, SUCCESS_MESSAGE)
                            }

                            override fun onError() {
                                checkoutButton.isClickable = true
                            }

                        })
                        startActivity(intent)
                    }
                }


            } else {
                // Any other payment choice creates the order directly, and onOrderCreated then
                // just closes the screen.
                createOrder(orderItems, "")
            }
        }

    }


    /**
     * Disables the button until the presenter answers. A stored sid and stamp are required, or !!
     * throws. Each list is converted by its own rule: dates go through dateServerFormat, times get
     * ':00' appended ('9:5' becomes '9:5:00'), and price text loses its price suffix. Entries
     * whose value ends up empty are left out of the request.
     */
    private fun createOrder(orderItems: List<OrderItem>, message: String) {
        checkoutButton.isEnabled = false
        val sid = Preferences.getSid(context!!)!!
        val orderFields = fields.map { OrderField(it.id, it.textView.text.toString()) }
        val priceOrderFields = priceFields.map { OrderField(it.first, getNameWithoutPrice(it.second.text.toString())) }
        val dateOrderFields = dateFields.map { OrderField(it.first, dateServerFormat(it.second.text.toString())) }
        val timeOrderFields = timeFields.map { OrderField(it.first, it.second.text.toString() + ":00") }
        // Filtering on length also drops a date field left empty, since dateServerFormat maps it
        // to an empty string.
        val list = (orderFields + priceOrderFields + dateOrderFields + timeOrderFields).filter { it.value.length > 0 }
        val stamp = Stamp.getStamp(context!!)!!
        val uToken = CatalogItemsObject.getUToken()

        // The message goes to the presenter together with the request. SUCCESS_MESSAGE is the
        // value used when the order follows a successful online payment.
        presenter.checkout(CheckoutRequest(sid, list, stamp, orderItems, isPickUp, uToken, costDelivery), message)
    }

    /**
     * Expects day, month and year separated by dots. It reverses their order and zero-pads the
     * parts to four, two and two digits, so the unpadded text the pickers write is accepted. A
     * part that is not an integer throws NumberFormatException, and fewer than three parts throw
     * an index error. Empty input gives an empty string.
     */
    private fun dateServerFormat(date: String): String = if (TextUtils.isEmpty(date)) "" else date.split(".").map { it.toInt() }.let {
        String.format(java.util.Locale.ENGLISH, "%04d-%02d-%02d", it[2], it[1], it[0])
    }


    /**
     * Formats times as HH:mm in the default locale. The TIME field default and the delivery picker
     * both use it.
     */
    var format = SimpleDateFormat("HH:mm")
    /**
     * Builds one view per template item in orderLayout, records it through fields or addField, and
     * adds a not-empty stream for each required item. The stable sort on shouldCache puts uncached
     * items (null, then false) before cached ones and keeps template order within each group.
     * isSelfPickUp only suppresses the delivery picker at the end.
     */
    fun adjustFields(template: OrderTemplate, isSelfPickUp: Boolean) {
        template.items.sortedWith(compareBy {
            it.shouldCache
        }).filter { if (it.selfPicUp) it.selfPicUp else if (it.delivery) it.delivery else true }.forEach {
            // Each item gets its own TextInputLayout whose floating hint uses the button colour.
            // The list-type branches build a new edit text but keep this parent.
            val parent = TextInputLayout(context!!).apply { setUpperHintColor(colors.buttonColor!!) }
            var newFieldView: TextView = TextInputEditText(context!!).apply { hint = it.title }
            val shouldCache = it.shouldCache
            when (it.type) {
                Constants.OrderTemplateType.EMAIL -> {
                    (newFieldView as TextInputEditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    parent.addView(newFieldView)
                    orderLayout.addView(parent)
                    fields.add(Fields(it.id, newFieldView, shouldCache!!, it, parent))
                    if (it.required != null && it.required!!) {
                        observables.add(newFieldView.textChanges().map { it.isNotEmpty() })
                    }
                }
                // Only an item titled exactly 'Улица' gets the street autocomplete, and only while
                // CatalogItemsObject.isActivAiko is set. That path registers its required stream
                // through addField.
                Constants.OrderTemplateType.TEXT,
                Constants.OrderTemplateType.DELIVERY,
                Constants.OrderTemplateType.PROMO_CODE -> {
                    if (it.title.equals("Улица") &&
                            CatalogItemsObject.isActivAiko) {
                        addFieldWithKladrApi(it)
                    } else {
                        (newFieldView as TextInputEditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        newFieldView.setOnFocusChangeListener({ view, b ->
                            if (b) {

                            }
                        })
                        if (it.required != null && it.required!!) {
                            observables.add(newFieldView.textChanges().map { it.isNotEmpty() })
                        }
                        parent.addView(newFieldView)
                        orderLayout.addView(parent)
                        fields.add(Fields(it.id, newFieldView, shouldCache!!, it, parent))
                    }
                }
                Constants.OrderTemplateType.NUMBER -> {
                    (newFieldView as TextInputEditText).inputType = InputType.TYPE_CLASS_NUMBER
                    parent.addView(newFieldView)
                    orderLayout.addView(parent)
                    fields.add(Fields(it.id, newFieldView, shouldCache!!, it, parent))
                    if (it.required != null && it.required!!) {
                        observables.add(newFieldView.textChanges().map { it.isNotEmpty() })
                    }
                }
                // The phone field is masked with R.string.phone_mask and starts with
                // R.string.start_phone, and its id is kept in phoneId for sendOrder. The required
                // check is only 'not empty', so a non-empty start text already counts as filled.
                Constants.OrderTemplateType.PHONE -> {
                    val newMaskedView = MaskedEditText(context!!, null).apply {
                        setMask(getString(R.string.phone_mask))
                        setText(resources.getString(R.string.start_phone))
                        hint = it.title
                        inputType = InputType.TYPE_CLASS_PHONE
                    }
                    parent.addView(newMaskedView)
                    orderLayout.addView(parent)
                    phoneId = it.id
                    fields.add(Fields(it.id, newMaskedView, shouldCache!!, it, parent))
                    if (it.required != null && it.required!!) {
                        observables.add(newMaskedView.textChanges().map { it.isNotEmpty() })
                    }
                }
                // Starts at today's date in dd.MM.yyyy. A tap, or the field gaining focus, opens a
                // picker: the spinner dialog on API 18 to 23 and the bottom-sheet dialog
                // otherwise. The entry goes to dateFields, so it is sent reformatted and never
                // cached.
                Constants.OrderTemplateType.DATE -> {
                    val sdf = SimpleDateFormat("dd.MM.yyyy")
                    newFieldView.text = sdf.format(System.currentTimeMillis())
                    val frame = FrameLayout(context!!)
                    parent.addView(newFieldView)
                    frame.addView(parent)
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    newFieldView.setOnClickListener {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            showDialodForSamsung(newFieldView as EditText)
                        } else {
                            getDateDialog(newFieldView as TextInputEditText)
                        }
                    }
                    newFieldView.setOnFocusChangeListener { view, b ->
                        if (b) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                showDialodForSamsung(newFieldView as EditText)
                            } else {
                                getDateDialog(newFieldView as TextInputEditText)
                            }
                        }
                    }
                    orderLayout.addView(frame)
                    if (it.required != null && it.required!!) {
                        observables.add(newFieldView.textChanges().map { it.isNotEmpty() })
                    }
                    addField(it, newFieldView, FieldType.DATE, shouldCache!!, frame)
                }
                // The default is now plus the first delivery's time in minutes: with time 45 at
                // 12:30 it shows 13:15. time must be a numeric string, and a null deliveries list
                // throws at the !!.
                Constants.OrderTemplateType.TIME -> {
                    val frame = FrameLayout(context!!)
                    timeEditText = newFieldView as EditText
                    if (CatalogItemsObject.getDeliveries()!!.isNotEmpty()) {
                        newFieldView.setText(format.format(System.currentTimeMillis() + CatalogItemsObject.getDeliveries()!![0].time!!.toInt() * 60 * 1000))
                    }

                    parent.addView(newFieldView)
                    frame.addView(parent)
                    val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    // A blank view stacked over the field inside the FrameLayout takes the taps,
                    // so the field itself is not typed into directly.
                    val newButton = View(context!!).apply {
                        layoutParams = lp
                        setOnClickListener {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                showDialodForSamsung(newFieldView as EditText)
                            } else {
                                val tpd = getTimePickerDialog(newFieldView as TextInputEditText)
                                tpd.show(activity!!.supportFragmentManager, "foo")
                            }
                        }
                    }

                    frame.addView(newButton)
                    orderLayout.addView(frame)
                    addField(it, newFieldView, FieldType.TIME, shouldCache!!, frame)
                }
                // Adds a 40dp white band with a 5dp bottom margin between groups. It is not
                // recorded anywhere and sends nothing.
                Constants.OrderTemplateType.DELIMITER -> {
                    val delimiter = LinearLayout(context!!).apply {
                        backgroundColor = Color.WHITE
                    }
                    val param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    param.setMargins(0,0,0, activity!!.dip(5))
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT
                    param.height = activity!!.dip(40)
                    orderLayout.addView(delimiter, param)

                }

                // A read-only field (TYPE_NULL) whose options are the params sorted by value, each
                // shown with its price by getNameWithPrice. The first option is the default text
                // and also becomes choosenPayment, so params must be non-empty for getItem(0) to
                // succeed.
                Constants.OrderTemplateType.PRICE -> {
                    parent.setUpperHintColor(colors.buttonColor!!)
                    newFieldView = TextInputEditText(context!!)
                    newFieldView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    newFieldView.hint = it.title

                    if (it.required != null && it.required!!) {
                        observables.add(newFieldView.textChanges().map { it.isNotEmpty() })
                    }
                    val listPopup = ListPopupWindow(context!!)
                    val paramsAdapter = ArrayAdapter<String>(context!!, android.R.layout.simple_dropdown_item_1line).apply {
                        val type = it.type
                        it.params?.sortedWith(compareBy { it.value })?.forEach {
                            if (type != Constants.OrderTemplateType.LIST && type != Constants.OrderTemplateType.PAYMENT_METHOD) addAll(getNameWithPrice(it))
                            else {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    if (ONLINE_PAY != it.name)
                                        add(it.name)
                                } else {
                                    add(it.name)
                                }
                            }
                        }
                    }
                    listPopup.setAdapter(paramsAdapter)
                    listPopup.setModal(true)
                    newFieldView.inputType = InputType.TYPE_NULL
                    newFieldView.setOnClickListener { listPopup.show() }
                    newFieldView.setOnFocusChangeListener { view, b ->
                        if (b)
                            listPopup.show()
                    }
                    listPopup.anchorView = newFieldView
                    choosenPayment = paramsAdapter.getItem(0)
                    listPopup.setOnItemClickListener { parent, view, position, id ->
                        newFieldView.text = paramsAdapter.getItem(position)
                        // getPosition returns -1 when ONLINE_PAY is not in the adapter, so in that
                        // case every pick sends false on TOP_PANEL.
                        if (position == paramsAdapter.getPosition(ONLINE_PAY)) {
                            rxBus.TOP_PANEL.onNext(true)
                        } else {
                            rxBus.TOP_PANEL.onNext(false)
                        }
                        listPopup.dismiss()

                    }


                    newFieldView.setText(paramsAdapter.getItem(0))
                    // A 'Город' item with a single param is not added to the layout but is still
                    // recorded, so its one value is sent without the user seeing it.
                    if (!(it.title == "Город" && it.params?.size == 1)) {
                        parent.addView(newFieldView)
                        orderLayout.addView(parent)
                    }
                    addField(it, newFieldView, FieldType.PRICE, shouldCache!!, parent)
                }
                // Uses the same popup pattern as PRICE, but the options are sorted by weight and
                // shown by name only, and the online option is left out below API 18. Only a pick
                // updates choosenPayment; the initial default does not. The entry is recorded as
                // PRICE, so it passes through getNameWithoutPrice and is never cached.
                Constants.OrderTemplateType.PAYMENT_METHOD -> {
                    parent.setUpperHintColor(colors.buttonColor!!)
                    newFieldView = TextInputEditText(context!!)
                    newFieldView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    newFieldView.hint = it.title

                    if (it.required != null && it.required!!) {
                        observables.add(newFieldView.textChanges().map { it.isNotEmpty()  })
                    }
                    val listPopup = ListPopupWindow(context!!)
                    val paramsAdapter = ArrayAdapter<String>(context!!, android.R.layout.simple_dropdown_item_1line).apply {
                        val type = it.type
                        it.params?.sortedWith(compareBy { it.weight })?.forEach {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                if (ONLINE_PAY != it.name)
                                    add(it.name)
                            } else {
                                add(it.name)
                            }
                        }
                    }
                    // If the online option is the first, default entry, the online flag is set
                    // before the user picks anything.
                    if (paramsAdapter.getItem(0).equals(ONLINE_PAY)) {
                        isOnlaynPay = true


                    }
                    listPopup.setAdapter(paramsAdapter)
                    listPopup.setModal(true)
                    newFieldView.inputType = InputType.TYPE_NULL
                    newFieldView.setOnClickListener { listPopup.show() }
                    newFieldView.setOnFocusChangeListener { view, b ->
                        if (b)
                            listPopup.show()
                    }
                    listPopup.anchorView = newFieldView
                    listPopup.setOnItemClickListener { parent, view, position, id ->
                        newFieldView.text = paramsAdapter.getItem(position)
                        choosenPayment = paramsAdapter.getItem(position)
                        if (position == paramsAdapter.getPosition(ONLINE_PAY)) {
                            rxBus.TOP_PANEL.onNext(true)
                        } else {
                            rxBus.TOP_PANEL.onNext(false)
                        }
                        listPopup.dismiss()

                    }

                    newFieldView.setText(paramsAdapter.getItem(0))
                    if (!(it.title == "Город" && it.params?.size == 1)) {
                        parent.addView(newFieldView)
                        orderLayout.addView(parent)
                    }
                    addField(it, newFieldView, FieldType.PRICE, shouldCache!!, parent)
                }
                // Shown only to an authorised user. Otherwise the item adds no view, no field and
                // no required stream.
                Constants.OrderTemplateType.APOINTS_PAY -> {
                    if (CatalogItemsObject.isAutorisathion()) {
                        (newFieldView as TextInputEditText).inputType = InputType.TYPE_CLASS_NUMBER
                        parent.addView(newFieldView)
                        if (it.required != null && it.required!!) {
                            observables.add(newFieldView.textChanges().map { it.isNotEmpty() })
                        }
                        orderLayout.addView(parent)

                        fields.add(Fields(it.id, newFieldView, shouldCache!!, it, parent))
                    }
                }
                // Options are sorted by value and shown by name, and the online option is left out
                // below API 18. Unlike PRICE and PAYMENT_METHOD, this entry is recorded as TEXT,
                // so it lands in fields and can be cached and restored.
                Constants.OrderTemplateType.LIST -> {
                    parent.setUpperHintColor(colors.buttonColor!!)
                    newFieldView = TextInputEditText(context!!)
                    newFieldView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

                    newFieldView.hint = it.title
                    if (it.title == "Город" && it.params?.size == 1) {
                    }
                    val listPopup = ListPopupWindow(context!!)
                    val paramsAdapter = ArrayAdapter<String>(context!!, android.R.layout.simple_dropdown_item_1line).apply {
                        val type = it.type
                        it.params?.sortedWith(compareBy { it.value })?.forEach {
                            if (type != Constants.OrderTemplateType.LIST && type != Constants.OrderTemplateType.PAYMENT_METHOD) addAll(getNameWithPrice(it))
                            else {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    if (ONLINE_PAY != it.name)
                                        add(it.name)
                                } else {
                                    add(it.name)
                                }

                            }
                        }
                    }
                    listPopup.setAdapter(paramsAdapter)
                    listPopup.setModal(true)
                    newFieldView.inputType = InputType.TYPE_NULL
                    newFieldView.setOnClickListener { listPopup.show() }
                    newFieldView.setOnFocusChangeListener { view, b ->
                        if (b)
                            listPopup.show()
                    }
                    listPopup.anchorView = newFieldView
                    listPopup.setOnItemClickListener { parent, view, position, id ->
                        newFieldView.setText(paramsAdapter.getItem(position))
                        if (position == paramsAdapter.getPosition(ONLINE_PAY)) {
                            rxBus.TOP_PANEL.onNext(true)
                        } else {
                            rxBus.TOP_PANEL.onNext(false)
                        }
                        listPopup.dismiss()

                    }
                    newFieldView.setText(paramsAdapter.getItem(0))
                    if (!(it.title == "Город" && it.params?.size == 1)) {
                        parent.addView(newFieldView)
                        orderLayout.addView(parent)
                    }
                    if (it.type == Constants.OrderTemplateType.LIST) {
                        addField(it, newFieldView, FieldType.TEXT, shouldCache!!, parent)
                    } else {
                        addField(it, newFieldView, FieldType.TEXT, shouldCache!!, parent)
                    }
                }
                // Shows the bonus balance in a disabled field; it is sent like any other entry in
                // fields.
                Constants.OrderTemplateType.APOINTS -> {
                    if (it.required != null && it.required!!) {
                        observables.add(newFieldView.textChanges().map { it.isNotEmpty() })
                    }
                    newFieldView.text = CatalogItemsObject.getBonuses().toString()
                    newFieldView.isEnabled = false
                    parent.addView(newFieldView)
                    orderLayout.addView(parent)
                    fields.add(Fields(it.id, newFieldView, shouldCache!!, it, parent))
                }
                // Items without a type produce no view and no entry.
                null -> {}

            }
        }
        // The checkbox stream is added after every field, so the checkout button also needs the
        // box ticked.
        observables.add(userDataCheckBox.checkedChanges())
        // The picker lists delivery titles sorted by cost and shows by default the first delivery
        // of the list, whose cost and minimum addMinimalOrderView applies.
        // getDeliveries() must not be null, since !! throws.
        if (CatalogItemsObject.getDeliveries()!!.isNotEmpty() && !isSelfPickUp) {
            val deliveresText = TextView(context!!).apply {
                text = resources.getString(R.string.delivery_area)
                setPadding(dipUtil(context, 5), dipUtil(context, 15), dipUtil(context, 5), dipUtil(context, 5))
            }
            orderLayout.addView(deliveresText)
            val listPopup = ListPopupWindow(context!!)
            val paramsAdapter = ArrayAdapter<String>(context!!, android.R.layout.simple_dropdown_item_1line)
            // The popup's positions index this cost-sorted list.
            val deliveries = CatalogItemsObject.getDeliveries()!!.sortedWith(compareBy { it.cost })
            paramsAdapter.addAll(deliveries.map({ item -> item.title }))
            listPopup.setAdapter(paramsAdapter)
            listPopup.setModal(true)
            val chosenParam = RobotoTextView(context!!).apply {
                setPadding(dipUtil(context, 5), dipUtil(context, 1), dipUtil(context, 5), dipUtil(context, 5))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(colors.buttonColor!!)
                setOnClickListener {
                    listPopup.show()
                }
                listPopup.anchorView = this
                // A pick sets the total to the cart plus that delivery's cost, so cost must be
                // non-null; cart 1200 and cost 150 show 1350, replacing any discounted total shown
                // before. The same pick also updates the minimum order, costDelivery and the cost
                // row.
                listPopup.setOnItemClickListener { parent, view, position, id ->
                    text = paramsAdapter.getItem(position)
                    totalPriceUse.text = "${getTotalPrice(deliveries[position].cost!!).toString()} ${context.resources.getString(R.string.rub)}"
                    checkMinimalOrder(deliveries[position].minimalOrder)
                    costDelivery = deliveries[position].cost
                    checkCostDelivery(deliveries[position].cost)
                    if (isChangeTime)
                        timeEditText.setText(format.format(System.currentTimeMillis() + deliveries[position].time!!.toInt() * 60 * 1000))
                    listPopup.dismiss()
                }
                text = CatalogItemsObject.getDeliveries()!![0].title
            }
            val layout = LinearLayout(context!!).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            // The info icon is tinted with the toolbar colour. Tapping it opens YandexMapActivity_
            // only when CatalogItemsObject has a non-empty delivery tip, and shows a toast
            // otherwise.
            val imageView = ImageView(context!!).apply {
                val imDrawable: Drawable
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imDrawable = resources.getDrawable(R.drawable.ic_info_deliveries, context.theme)
                } else {
                    imDrawable = resources.getDrawable(R.drawable.ic_info_deliveries)
                }
                imDrawable.setColorFilter(colors.toolbarElColor!!, PorterDuff.Mode.SRC_ATOP)
                setImageDrawable(imDrawable)
            }

            chosenParam.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1.0f }
            imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)

            chosenParam.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply { weight = 1.0f }
            imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
            imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (CatalogItemsObject.getDeliveriesTip() != null && CatalogItemsObject.getDeliveriesTip() != "") {
                        val intent = Intent(this@CheckoutFragment.context!!, YandexMapActivity_::class.java)
                        startActivity(intent)
                    } else {
                        Toast.makeText(this@CheckoutFragment.context!!, resources.getString(R.string.info_unavailable), Toast.LENGTH_SHORT).show()
                    }
                }
            })

            val layoutParams = imageView.layoutParams as LinearLayout.LayoutParams
            imageView.layoutParams = layoutParams
            layout.addView(chosenParam)
            layout.addView(imageView)
            orderLayout.addView(layout)

        }
    }

    /**
     * The first call inflates the pickup summary. minimalOrderView must already exist, which
     * onViewCreated ensures by calling addMinimalOrderView first. Later calls only swap visibility
     * and do not recompute the amounts.
     */
    fun addPickUpDiskountView() {
        if (pickUpView == null) {
            pickUpView = layoutInflater.inflate(R.layout.view_discount_price, bgLayout, false)
            minimalOrderView!!.visibility = View.GONE
            bgLayout.addView(pickUpView)
            // The pickup discount is a truncated percentage of the cart: a cart of 1250 at 10
            // percent gives 125 off and a total of 1125. A null percent counts as 0.
            val discount = ((getCartCost().toDouble() / 100) * (CatalogItemsObject.getCartPickupDiscount() ?: 0)).toInt()
            cosdOrder.text = "${getCartCost().toString()} ${context!!.resources.getString(R.string.rub)}"
            // The discount row shows only for a positive percent, since sign is 1 only above zero.
            if (CatalogItemsObject.getCartPickupDiscount() != null && CatalogItemsObject.getCartPickupDiscount()!!.sign == 1) {
                pickupDiscountLayout.visibility = View.VISIBLE
            } else {
                pickupDiscountLayout.visibility = View.GONE
            }
            costInCartOrder.text = "${CatalogItemsObject.getCartPickupDiscount()}%(-$discount ${context!!.resources.getString(R.string.rub)})"
            val oldPrice = (getCartCost().toDouble() - discount).toInt()
            totalPriceUseOrder.text = "${oldPrice} ${context!!.resources.getString(R.string.rub)}"
            // Next, the order-interval discount is subtracted from this pickup total.
            addDiscountFromPricePickUp(oldPrice)
        } else {
            minimalOrderView!!.visibility = View.GONE
            pickUpView!!.visibility = View.VISIBLE
        }
    }

    /**
     * Walks the order discount intervals, both ends inclusive. For each interval that contains the
     * cart cost, it shows the percent and replaces the total, so if several match, the last one
     * wins. from, to and discount must be non-null whenever the list exists. Example: cost 999 at
     * 7 percent gives 929.07, truncated to 929, so the discount shown is 70 and the total 929.
     */
    fun addDiscountFromPrice() {
        if (CatalogItemsObject.getOrderDiscount() != null) {
            val cost = getCartCost()
            CatalogItemsObject.getOrderDiscount()!!.map { discountInterval ->
                if (cost.toDouble() >= discountInterval.from!! && cost.toDouble() <= discountInterval.to!!) {
                    totalDiscountLayout.visibility = View.VISIBLE
                    val priseWithDiscount = (cost.toDouble() * (100.0 - discountInterval.discount!!))/100
                    val sumDiscount = cost - priseWithDiscount.toInt()
                    totalDiscount.text = "${discountInterval.discount!!.toInt().toString()}%(-$sumDiscount ${context!!.resources.getString(R.string.rub)})"
                    totalPriceUse.text = "${(cost - sumDiscount).toString()} ${context!!.resources.getString(R.string.rub)}"

                }
            }
        }

    }

    /**
     * Walks the intervals like addDiscountFromPrice, but writes the discount text to the pickup
     * view's row and the total to totalPriceUse.
     */
    fun addDiscountFromPricePickUp() {
        if (CatalogItemsObject.getOrderDiscount() != null) {
            val cost = getCartCost()
            CatalogItemsObject.getOrderDiscount()!!.map { discountInterval ->
                if (cost.toDouble() >= discountInterval.from!! && cost.toDouble() <= discountInterval.to!!) {
                    totalDiscountLayoutPickUp.visibility = View.VISIBLE
                    val priseWithDiscount = (cost.toDouble() * (100.0 - discountInterval.discount!!))/100
                    val sumDiscount = cost - priseWithDiscount.toInt()
                    totalDiscountPickUp.text = "${discountInterval.discount!!.toInt().toString()}%" + "(-$sumDiscount ${context!!.resources.getString(R.string.rub)})"
                    totalPriceUse.text = "${(cost - sumDiscount).toString()} ${context!!.resources.getString(R.string.rub)}"

                }
            }
        }

    }

    /**
     * The interval discount is computed on the full cart cost but subtracted from the given pickup
     * total. A cart of 1250 in a 5 percent interval gives 1250*95/100 = 1187.5, truncated to 1187,
     * so 63 off; with oldPrice 1125 the total shown is 1062.
     */
    fun addDiscountFromPricePickUp(oldPrice: Int) {
        if (CatalogItemsObject.getOrderDiscount() != null) {
            val cost = getCartCost()
            CatalogItemsObject.getOrderDiscount()!!.map { discountInterval ->
                if (cost.toDouble() >= discountInterval.from!! && cost.toDouble() <= discountInterval.to!!) {
                    totalDiscountLayoutPickUp.visibility = View.VISIBLE
                    val priseWithDiscount = (cost.toDouble() * (100.0 - discountInterval.discount!!))/100
                    val sumDiscount = cost - priseWithDiscount.toInt()
                    totalDiscountPickUp.text = "${discountInterval.discount!!.toInt().toString()}%" + "(-$sumDiscount ${context!!.resources.getString(R.string.rub)})"
                    totalPriceUseOrder.text = "${(oldPrice - sumDiscount).toString()} ${context!!.resources.getString(R.string.rub)}"

                }
            }
        }

    }

    /**
     * The first call inflates the price summary and fills it in. Later calls hide the pickup view
     * and show this one, so they need pickUpView to exist, which the courier button checks.
     * getDeliveries() must not be null.
     */
    fun addMinimalOrderView() {
        if (minimalOrderView == null) {
            minimalOrderView = layoutInflater.inflate(R.layout.view_total_price, bgLayout, false)
            bgLayout.addView(minimalOrderView)
            // A shop-wide minimum applies only when there are no deliveries. In that case no
            // delivery cost is shown and the total equals the cart.
            if (CatalogItemsObject.getMinimalOrder() != null && CatalogItemsObject.getMinimalOrder()!! > 0 && CatalogItemsObject.getDeliveries()!!.isEmpty()) {
                checkMinimalOrder(CatalogItemsObject.getMinimalOrder())
                checkCostDelivery(null)
                costInCart.text = "${getCartCost().toString()} ${context!!.resources.getString(R.string.rub)}"
                totalPriceUse.text = "${(if (CatalogItemsObject.getDeliveries()!!.isEmpty()) getCartCost().toString() else getTotalPrice(CatalogItemsObject.getDeliveries()!![0].cost!!).toString())} ${context!!.resources.getString(R.string.rub)}"
            } else {
                costInCart.text = "${getCartCost().toString()} ${context!!.resources.getString(R.string.rub)}"
                // With deliveries, the total and the minimum come from the first delivery in
                // CatalogItemsObject's order, whose cost must be non-null: cart 800 and cost 200
                // give 1000. costDelivery is set here too, so an order sent without touching the
                // toggle or the picker carries that cost.
                totalPriceUse.text = "${(if (CatalogItemsObject.getDeliveries()!!.isEmpty()) getCartCost().toString() else getTotalPrice(CatalogItemsObject.getDeliveries()!![0].cost!!).toString())} ${context!!.resources.getString(R.string.rub)}"
                if (CatalogItemsObject.getDeliveries()!!.isNotEmpty()) {
                    CatalogItemsObject.getDeliveries()!![0].minimalOrder?.toInt()?.let { it1 -> checkMinimalOrder(it1) }
                    if (CatalogItemsObject.getDeliveries()!![0].cost != null) {
                        costDelivery = CatalogItemsObject.getDeliveries()!![0].cost?.toInt()
                        checkCostDelivery(CatalogItemsObject.getDeliveries()!![0].cost?.toInt())
                    }
                } else {
                    checkMinimalOrder(null)
                    checkCostDelivery(null)
                }
            }
        } else {
            pickUpView!!.visibility = View.GONE
            minimalOrderView!!.visibility = View.VISIBLE
        }
    }

    /**
     * null or 0 hides the row. A positive value is shown and stored for the validity check.
     */
    fun checkMinimalOrder(minimalOrder: Int?) {
        val layout = minimalOrderLayout as LinearLayout
        if (minimalOrder == null || minimalOrder == 0) {
            layout.visibility = View.GONE
        } else {
            this.minimalOrder = minimalOrder
            minimalOrderTextView.text = "$minimalOrder ${context!!.resources.getString(R.string.rub)}"
            layout.visibility = View.VISIBLE
        }
    }

    /**
     * null or 0 hides the delivery cost row, so a free delivery and pickup look the same here.
     */
    fun checkCostDelivery(costDeliveries: Int?) {
        val layout = costDeliveryLayout as LinearLayout
        if (costDeliveries == null || costDeliveries == 0) {
            layout.visibility = View.GONE
        } else {
            cosdDelivery.text = "$costDeliveries ${context!!.resources.getString(R.string.rub)}"

            layout.visibility = View.VISIBLE
        }
    }

    /**
     * Street field with suggestions from rest.getStreetFromOSM, plus a clear icon and a progress
     * bar on the right. It is recorded as a TEXT entry through addField, so it is cached and
     * required like other text fields. The watcher captures counter, isActive and isShown, and
     * they live as long as the field does.
     */
    fun addFieldWithKladrApi(orderTemplateItem: OrderTemplateItem) {
        val parent = TextInputLayout(context!!)

        val newFieldView = AutoCompleteTextView(context!!).apply { hint = orderTemplateItem.title }
        val rest = RestService()

        val relative = RelativeLayout(context!!)
        val loader = ProgressBar(context!!)
        val crossImage = ImageView(context!!)
        val cross = resources.getDrawable(R.drawable.cross)
        val paramsImage = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        val paramsProgress = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        var isActive = false
        var counter = 0
        paramsImage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        paramsImage.addRule(RelativeLayout.CENTER_VERTICAL)
        paramsProgress.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        paramsProgress.setMargins(0, 0, 50, 0)
        parent.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        loader.layoutParams

        loader.visibility = View.INVISIBLE
        cross.changeColor(resources.getColor(R.color.black))
        cross.setBounds(0, 0, cross.intrinsicWidth, cross.intrinsicHeight)
        cross.setBounds(0, 0, cross.intrinsicWidth, cross.intrinsicHeight)
        crossImage.setImageDrawable(cross)
        crossImage.setOnClickListener({
            newFieldView.setText("")
        })
        parent.addView(newFieldView)
        relative.addView(parent)
        relative.addView(crossImage, paramsImage)
        relative.addView(loader, paramsProgress)
        crossImage.visibility = View.INVISIBLE
        orderLayout.addView(relative)
        // addField also registers the not-empty stream if the item is required.
        addField(orderTemplateItem, newFieldView, FieldType.TEXT, orderTemplateItem.shouldCache!!, relative)
        var isShown = false
        newFieldView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each change hides the clear icon and shows the loader. With 3 or more characters, a
            // search starts only if none is in flight. isActive is cleared in the callback, so
            // text typed during a search is looked up only on the next change.
            // orderTemplateItem.required must be non-null, since it is read with !!.
            override fun onTextChanged(quert: CharSequence?, start: Int, before: Int, count: Int) {
                crossImage.visibility = View.INVISIBLE
                counter++
                loader.visibility = View.VISIBLE
                if (quert!!.length < 3) {
                    if (counter == 2) {
                        if (orderTemplateItem.required!!) {
                            loader.visibility = View.INVISIBLE
                        }
                    }

                }
                if (quert!!.length > 2) {
                    loader.visibility = View.VISIBLE
                    if (!isActive) {
                        isActive = true
                        if (orderTemplateItem.required!!) {
                            loader.visibility = View.INVISIBLE
                            crossImage.visibility = View.VISIBLE
                        }

                        rest.getStreetFromOSM(quert,
                                { response ->
                                    if (response != null) {
                                        // This adapter's filter ignores the typed constraint and
                                        // always publishes the whole response, so every returned
                                        // street is listed whatever the text.
                                        val adapterl = object : ArrayAdapter<String>(newFieldView.context, android.R.layout.simple_list_item_1) {

                                            private val filter: Filter = object : Filter() {
                                                override fun convertResultToString(resultValue: Any): String {
                                                    return resultValue as String
                                                }

                                                override fun performFiltering(constraint: CharSequence?): FilterResults {
                                                    val filterResults = Filter.FilterResults()
                                                    if (constraint != null) {
                                                        var suggestions = ArrayList<String>()
                                                        suggestions.clear()
                                                        suggestions.addAll(response)
                                                        filterResults.values = suggestions
                                                        filterResults.count = suggestions.size
                                                    }
                                                    return filterResults
                                                }

                                                override fun publishResults(constraint: CharSequence?, filterResults: Filter.FilterResults?) {
                                                    clear()
                                                    // A non-empty result marks the list as shown and
                                                    // swaps the loader for the clear icon. An empty
                                                    // result on an optional field clears the list and
                                                    // hides the loader.
                                                    if (filterResults?.count!! > 0) {
                                                        isShown = true
                                                        for (result in filterResults.values as ArrayList<String>) {
                                                            if (result is String) {
                                                                add(result)
                                                            }
                                                        }

                                                        notifyDataSetChanged()
                                                        loader.visibility = View.INVISIBLE
                                                        crossImage.visibility = View.VISIBLE

                                                    } else if (!orderTemplateItem.required!!) {
                                                        clear()
                                                        notifyDataSetInvalidated()
                                                        loader.visibility = View.INVISIBLE
                                                    }
                                                }
                                            }

                                            override fun getFilter(): Filter {
                                                return filter
                                            }

                                        }
                                        newFieldView.setAdapter<ArrayAdapter<String>>(adapterl)
                                        // The dropdown opens at once for optional fields. For
                                        // required fields it opens only if a non-empty result has
                                        // been published earlier.
                                        if (isShown || (!orderTemplateItem.required!!)) {
                                            newFieldView.showDropDown()
                                        }
                                    } else {
                                        if (!orderTemplateItem.required!!) {
                                            loader.visibility = View.INVISIBLE
                                        }
                                    }
                                    isActive = false
                                })
                    }

                } else {
                    // Clearing an optional field installs an adapter that always filters to
                    // nothing, so the old suggestions disappear.
                    if ((quert.length == 0) && (!orderTemplateItem.required!!)) {
                        val adapterl = object : ArrayAdapter<String>(newFieldView.context, android.R.layout.simple_list_item_1) {

                            private val filter: Filter = object : Filter() {
                                override fun convertResultToString(resultValue: Any): String {
                                    return resultValue as String
                                }

                                override fun performFiltering(constraint: CharSequence?): FilterResults {
                                    val filterResults = Filter.FilterResults()
                                    if (constraint != null) {
                                        var suggestions = ArrayList<String>()
                                        filterResults.values = suggestions
                                        filterResults.count = suggestions.size
                                    }
                                    return filterResults
                                }

                                override fun publishResults(constraint: CharSequence?, filterResults: Filter.FilterResults?) {
                                    clear()
                                    if (filterResults?.count!! > 0) {
                                        isShown = true
                                        for (result in filterResults.values as ArrayList<String>) {
                                            if (result is String) {
                                                add(result)
                                            }
                                        }

                                        notifyDataSetChanged()
                                        loader.visibility = View.INVISIBLE
                                        crossImage.visibility = View.VISIBLE

                                    } else if (!orderTemplateItem.required!!) {
                                        clear()
                                        notifyDataSetInvalidated()
                                        loader.visibility = View.INVISIBLE
                                    }
                                }
                            }

                            override fun getFilter(): Filter {
                                return filter
                            }

                        }
                        newFieldView.setAdapter(adapterl)
                        newFieldView.showDropDown()
                    }
                }
            }
        })
    }

    /**
     * Adds no discounts: a cart of 1000 with a cost of 150 gives 1150.
     */
    fun getTotalPrice(costDeliveries: Int): Int = getCartCost() + costDeliveries


    /**
     * For each line, a discount price replaces both the base price and the modifiers; otherwise
     * the line is base price plus the selected modifiers' prices, each times quantity. Price 300,
     * quantity 2 and selected modifiers of 50 give 700; discount price 250 with quantity 2 gives
     * 500. The sum is truncated to an Int.
     */
    private fun getCartCost(): Int = Preferences.getCart(context!!).sumByDouble {
        var modPrice = 0
        it.modificators?.forEach {
            if (it.isSelected == true) modPrice = modPrice + it.price
        }
        (if (it.discountPrice != null) it.discountPrice!! * it.quantity else
        (it.price * it.quantity) +
                it.quantity * modPrice).toDouble()
    }.toInt()

    /**
     * TEXT items go to fields, which are sent and may be cached. PRICE items go to priceFields,
     * which are sent without the price suffix and never cached. DATE and TIME go to dateFields
     * and timeFields, sent in the server's format and never cached.
     */
    private fun addField(item: OrderTemplateItem, tv: TextView, fieldType: FieldType, isCashed: Boolean, view: View) {
        when (fieldType) {
            FieldType.TEXT -> fields.add(Fields(item.id, tv, isCashed, item, view))
            FieldType.PRICE -> priceFields.add(Pair(item.id, tv))
            FieldType.DATE -> dateFields.add(Pair(item.id, tv))
            FieldType.TIME -> timeFields.add(Pair(item.id, tv))
        }
        // Required entries of all four kinds feed the checkout-button check.
        if (item.required != null && item.required!!) {
            observables.add(tv.textChanges().map { it.isNotEmpty()   })
        }
    }

    /**
     * value must parse as a float. Zero gives just the name; any other value gives name, ' - ',
     * value, a space and R.string.rur. A null name becomes empty text.
     */
    fun getNameWithPrice(item: OrderTemplateItemParam): String {
        val itemPriceString: String
        if (item.value.toFloat() == 0f) {
            itemPriceString = ""
        } else itemPriceString = " - " + item.value + " " + getString(R.string.rur)
        return (item.name ?: "") + itemPriceString
    }


    /**
     * Reverses getNameWithPrice. Text ending with R.string.rur is cut before the last
     * R.string.dash and trimmed; any other text is returned unchanged.
     */
    private fun getNameWithoutPrice(uiText: String): String {
        if (uiText.endsWith(getString(R.string.rur))) return uiText.substringBeforeLast(resources.getString(R.string.dash)).trim()
        else return uiText
    }

    /**
     * A non-null orderId means success: the activity result carries it as order_id, and the
     * message and text are kept for the alert after payment. For an online order, the SBERBANK
     * type fetches a form URL and PAY_KEEPER opens the payment page; any other type just closes
     * the screen. A null orderId shows textWithOrderId in an error alert whose OK finishes the
     * activity.
     */
    override fun onOrderCreated(textWithOrderId: String, orderId: String?, message: String, sysOrderId: String?) {
        this.sysOrderId = sysOrderId
        checkoutButton.isClickable = true
        if (orderId != null) {
            val resultIntent = Intent()
            resultIntent.putExtra("order_id", orderId)
            activity!!.setResult(Activity.RESULT_OK, resultIntent)
            this.message = message
            this.textWithOrderId = textWithOrderId
            if (isOnlaynPay) {
                if (CatalogItemsObject.getPayment() == PAYMENT_TYPE_SBERBANK) {
                    getSberUrl()
                } else if (CatalogItemsObject.getPayment() == PAYMENT_TYPE_PAY_KEEPER) {
                    startWebPayActivity()
                } else {
                    activity!!.onBackPressed()
                }
            } else activity!!.onBackPressed()
        } else showAlert(ERROR_MESSAGE, textWithOrderId, false)
    }

    /**
     * Opens the bottom-sheet date picker at today, with today as the earliest date allowed. The
     * result is written as day.month.year without zero padding, with the month plus one because
     * Calendar months count from 0; dateServerFormat pads it later.
     */
    fun getDateDialog(targetText: TextInputEditText) {
        val tabbarColor = colors.toolbarElColor!!
        val navbarColor = colors.navbarColor!!
        val buttonColor = colors.buttonColor!!

        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog.newInstance(object : com.philliphsu.bottomsheetpickers.date.DatePickerDialog.OnDateSetListener {
            override fun onDateSet(dialog: com.philliphsu.bottomsheetpickers.date.DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                targetText.setText("$dayOfMonth.${monthOfYear + 1}.$year")
            }
        }, year, month, day)
        val minDate = c
        c.add(Calendar.DAY_OF_YEAR, 0)

        dialog.setMinDate(minDate)
        dialog.setDayOfWeekHeaderTextColorSelected(buttonColor)
        dialog.setDayOfWeekHeaderTextColorUnselected(tabbarColor)
        dialog.setHeaderTextColorSelected(buttonColor)
        dialog.setHeaderTextColorUnselected(tabbarColor)
        dialog.setAccentColor(buttonColor)
        dialog.setHeaderColor(navbarColor)
        dialog.show(fragmentManager, "someDate")
    }

    /**
     * Does nothing when status is false or form_url is null. Otherwise it opens the form in
     * PayKeeperActivity, started for a result.
     */
    override fun onSberUrl(response: SberResponse) {
        if (response.status && response.form_url != null)
            PayKeeperActivity.startActivityForResult(this, response.form_url!!)
    }

    /**
     * The amount is the cart plus the chosen delivery's cost (none for pickup), with no discounts.
     * sysOrderId is required.
     */
    private fun getSberUrl() {
        // A stored stamp is required as well, or !! throws. The amount is sent as the decimal text
        // of an Int.
        presenter.getSberUrl(Stamp.getStamp(context!!)!!,
                sysOrderId!!,
                getTotalPrice(costDelivery ?: 0).toString(),
                "SBERBANK_PASSWORD_PLACEHOLDER")

    }

    /**
     * Spinner-style date picker used on API 18 to 23. It opens on the fixed default date in the
     * code and writes the same unpadded day.month.year text as getDateDialog. Any exception while
     * building or showing it is swallowed, which leaves the field unchanged.
     */
    fun showDialodForSamsung(editText: EditText) {
        try {
            SpinnerDatePickerDialogBuilder()
                    .context(context!!)
                    .callback(com.tsongkha.spinnerdatepicker.DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth -> editText.setText("$dayOfMonth.${monthOfYear + 1}.$year") })
                    .defaultDate(2017, 0, 1)
                    .build()
                    .show()
        } catch (e: Exception) {
        }

    }

    /**
     * Builds the number-pad time picker but does not show it; the caller does that. The time is
     * written unpadded, so 9:05 becomes '9:5', and createOrder appends ':00'.
     */
    fun getTimePickerDialog(targetText: TextInputEditText): DialogFragment {
        val tabbarColor = colors.toolbarElColor!!
        val navbarColor = colors.navbarColor!!
        val buttonColor = colors.buttonColor!!
        val timePickerDialog = NumberPadTimePickerDialog.Builder(object : BottomSheetTimePickerDialog.OnTimeSetListener {
            override fun onTimeSet(viewGroup: ViewGroup?, hourOfDay: Int, minute: Int) {
                targetText.setText("${hourOfDay}:${minute}")
            }

        })
        timePickerDialog.setHeaderTextColor(tabbarColor)
        timePickerDialog.setAccentColor(buttonColor)
        timePickerDialog.setHeaderColor(navbarColor)
        timePickerDialog.setBackgroundColor(Color.WHITE)
        return timePickerDialog.build()

    }

    /**
     * Inside working hours, as TimeMeneger.checkWorkTime decides, the text is 'textMessage.
     * storeMessage', or storeMessage alone when textMessage is empty. Outside working hours it is
     * R.string.menager_called. The dialog cannot be cancelled, and OK finishes the activity, so
     * the screen closes whichever text is shown.
     */
    private fun showAlert(textMessage: String, storeMessage: String, isSuccessfulOrder: Boolean) {
        val builder = AlertDialog.Builder(context!!, R.style.AlertDialogCustom)
        val timeMeneger = TimeMeneger(context!!)
        val allTextMessage: String
        if (timeMeneger.checkWorkTime()) {
            allTextMessage = if (!TextUtils.isEmpty(textMessage)) "$textMessage. $storeMessage" else storeMessage
        } else allTextMessage = getString(R.string.menager_called)
        builder.setMessage(allTextMessage)
                .setCancelable(false)
                .setPositiveButton(resources.getString(R.string.ok), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, id: Int) {
                        if (activity != null) {
                            activity!!.finish()
                        }
                        dialog!!.cancel()
                    }
                })

        val alert = builder.create()
        alert.show()
    }

    /**
     * The amount is the cart plus the chosen delivery's cost (none for pickup).
     */
    private fun startWebPayActivity() {
        // Builds the select_card URL on PayKeeperActivity.PAYKEEPER_URL, with the stamp, the
        // server order id and the amount as query values. A stored stamp is required.
        val url = PayKeeperActivity.PAYKEEPER_URL + "select_card?stamp=" +
                Stamp.getStamp(context!!)!! +
                "&order_id=" +
                sysOrderId +
                "&amount=" +
                getTotalPrice(costDelivery ?: 0).toString()
        PayKeeperActivity.startActivityForResult(this, url)
    }

    /**
     * The toolbar gets the navbar colour as its background and the toolbar-element colour for the
     * title and the cross icon. The host must be CheckoutActivity_, since the cast throws
     * otherwise.
     */
    override fun applyColors() {
        val navbarColor = colors.navbarColor!!
        val tabbarColor = colors.toolbarElColor!!
        fragmentToolbar.setTitleTextColor(tabbarColor)
        fragmentToolbar.background = ColorDrawable(navbarColor)
        val btnMenu: Drawable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnMenu = resources.getDrawable(R.drawable.cross, context!!.theme)
        } else {
            btnMenu = resources.getDrawable(R.drawable.cross)
        }
        btnMenu.changeColor(tabbarColor)
        fragmentToolbar.navigationIcon = btnMenu
        (activity as CheckoutActivity_).setSupportActionBar(fragmentToolbar)
    }

    /**
     * One entry of fields: the template id, the view holding the value, whether onPause saves it,
     * the template item (which createChooseDeliveryView reads) and the container added to the
     * layout.
     */
    data class Fields(val id: Long, val textView: TextView, val isCashed: Boolean, val orderTemplateItem: OrderTemplateItem, val view: View)
    /**
     * Tells addField which of the four lists an entry goes into.
     */
    enum class FieldType {
        TEXT, PRICE, DATE, TIME
    }


    /**
     * Shows a non-cancellable alert with R.string.pay_error, whose OK finishes the activity.
     */
    private fun showAlertErrorPayment() {
        val builder = AlertDialog.Builder(context!!, R.style.AlertDialogCustom)
        builder.setMessage(getString(R.string.pay_error))
                .setCancelable(false)
                .setPositiveButton(resources.getString(R.string.ok), object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, id: Int) {
                        activity!!.finish()
                    }
                })
        val alert = builder.create()
        alert.show()
    }

    /**
     * Only PayKeeperActivity.REQUEST_CODE is handled. RESULT_OK shows the saved order message; any other result
     * shows the payment error alert.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PayKeeperActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) showAlert(message, textWithOrderId, true) else {
                showAlertErrorPayment()
            }
        }
    }
}
