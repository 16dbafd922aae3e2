/*
 * Builds the filter form inside the filter screen and returns the user's choice to the calling
 * activity. newInstance packs the parameter list as JSON, the price range and the current
 * selection into arguments. onViewCreated reads them back, adds the price inputs and one
 * FilterParamView per parameter, and wires the confirm button, while onResume rebuilds the
 * parameter views from the stored list. On confirm the prices are parsed and checked, each
 * parameter's shown variant is collected as a string, and the activity finishes with RESULT_OK and
 * these extras.
 */
package com.sydemex.food_app.ui.fragments.filter

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.models.FilterParamsList
import com.sydemex.food_app.ui.fragments.BaseFragmentForActivity
import com.sydemex.food_app.utils.RobotoTextView
import com.sydemex.food_app.utils.dipUtil
import com.sydemex.food_app.utils.makeToast
import com.sydemex.food_app.utils.toPrice
import com.sydemex.food_app.utils.toUserPrice
import org.androidannotations.annotations.EFragment
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.log10

@EFragment(R.layout.fragment_filter)
open class FilterFragment : BaseFragmentForActivity() {

    /**
     * Holds the same deserialized list as filterParamsList; onResume rebuilds the views from this
     * one.
     */
    private var mFilterParamsList: FilterParamsList? = null

    private var mCurrentFilters: HashMap<Long, String>? = null

    private var filterParamsList: FilterParamsList? = null

    /**
     * fromText and toText are set only by createPriceFields when the matching bound is present;
     * while either is null the confirm button sends no price extras.
     */
    var fromText: EditText? = null

    var toText: EditText? = null

    companion object {
        val KEY: String = "key"
        val MIN: String = "min"
        val MAX: String = "max"

        /**
         * Null arguments are left out of the bundle, so later reads fall back to their defaults:
         * -1 for prices, null for the list and map.
         */
        fun newInstance(filterParamsList: FilterParamsList?,
                        minPrice: Float?,
                        maxPrice: Float?,
                        currentMinPrice: Float? = null,
                        currentMaxPrice: Float? = null,
                        currentFilters: HashMap<Long, String>? = null): FilterFragment {
            val args = Bundle()
            // The list is stored as a JSON string and parsed back with Gson in onViewCreated.
            if (filterParamsList != null) args.putString(KEY, Gson().toJson(filterParamsList))
            if (minPrice != null) {
                args.putFloat(MIN, minPrice)
            }
            if (maxPrice != null) {
                args.putFloat(MAX, maxPrice)
            }
            if (currentMinPrice != null) {
                args.putFloat("min_price", currentMinPrice)
            }
            if (currentMaxPrice != null) {
                args.putFloat("max_price", currentMaxPrice)
            }
            if (currentFilters != null) {
                args.putSerializable("filters", currentFilters)
            }
            val fragment = FilterFragment_()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Reads the "filters" argument; the safe cast gives null when it is missing or not a HashMap.
     */
    private fun getHashMap(): HashMap<Long, String>? {
        return arguments.getSerializable("filters") as? HashMap<Long, String>
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The user's earlier prices take priority only when both are 0 or more. For example, 100
        // and 500 prefill the inputs, while 100 and -1 fall back to the full range MIN..MAX.
        val currentMinPrice = arguments.getFloat("min_price", -1f)
        val currentMaxPrice = arguments.getFloat("max_price", -1f)
        if (currentMinPrice >= 0 && currentMaxPrice >= 0) {
            createPriceFields(currentMinPrice, currentMaxPrice)
        } else
            createPriceFields(arguments.getFloat(MIN, -1f), arguments.getFloat(MAX, -1f))
        mCurrentFilters = arguments.getSerializable("filters") as? HashMap<Long, String>
        val filterString = arguments.getString(KEY)
        if (filterString != null) {
            filterParamsList = Gson().fromJson(filterString, FilterParamsList::class.java)
            mFilterParamsList = filterParamsList
            createFilterList(filterParamsList, mCurrentFilters)
        }

        view?.findViewById<Button>(R.id.confirmButton)!!.setTextColor(resources.getColor(android.R.color.white))
        // backgroundTintList needs API 21, so older versions get a flat background color instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            view?.findViewById<Button>(R.id.confirmButton)!!.backgroundTintList = ColorStateList.valueOf(colors.buttonColor)
        else
            view?.findViewById<Button>(R.id.confirmButton)!!.setBackgroundColor(colors.buttonColor)
        view?.findViewById<Button>(R.id.confirmButton)!!.setOnClickListener {
            val data = Intent()
            // Both prices must parse and pass isPriceFilterValid; otherwise the click does nothing
            // and the screen stays open.
            if (fromText != null && toText != null) {
                val minUserPrice = getPriceValue(fromText)
                val maxUserPrice = getPriceValue(toText)
                if (minUserPrice == null || maxUserPrice == null || !isPriceFilterValid(minUserPrice, maxUserPrice)) {
                    return@setOnClickListener
                } else {
                    data.putExtra("min_price", minUserPrice)
                    data.putExtra("max_price", maxUserPrice)
                }
            }
            filterParamsList?.let {
                val filtersList = ArrayList<String>()
                var paramsPosition = 0
                // paramsPosition counts only FilterParamView children, which createFilterList adds
                // one per item in list order, so it indexes items in step. For example, items with
                // ids 5 and 9 showing "Red" and "Large" give ["5===Red", "9===Large"].
                for (i in 0..(this.view.findViewById<LinearLayout>(R.id.filterLayout)).childCount - 1) {
                    val child = this.view.findViewById<LinearLayout>(R.id.filterLayout).getChildAt(i)
                    if (child is FilterParamView) {
                        val variantText = child.findViewById<TextView>(com.ruchnayalepka.lepkaapp.R.id.filterVariant).text.toString()
                        // Each chosen value is sent as "<paramId>===<value>"
                        val filterParam = it.items[paramsPosition].id.toString() + "===" + variantText
                        filtersList.add(filterParam)

                        paramsPosition++
                    }
                }
                data.putExtra("filters", filtersList)
            }
            // The result carries min_price and max_price when the price inputs exist, and filters
            // when a parameter list exists.
            activity.setResult(Activity.RESULT_OK, data)
            activity.finish()
        }
    }

    /**
     * Returns null when the field is null or its text is not a number. Empty text, for example,
     * throws NumberFormatException and shows the incorrect-range toast.
     */
    fun getPriceValue(editText: EditText?): Float? {
        return editText?.let {
            var price: Float? = null
            try {
                price = it.text.toString().toFloat()
            } catch (e: NumberFormatException) {
                makeToast(context, getString(R.string.incorrect_range))
            }
            price
        }
    }

    /**
     * Appends one FilterParamView per item without clearing the layout, so callers that rebuild
     * must clear it first, as onResume does.
     */
    fun createFilterList(filterParamsList: FilterParamsList?, currentFilters: HashMap<Long, String>?) {
        filterParamsList?.let {
            for (item in it.items) {
                val filterView = FilterParamView_.build(context)
                filterView.bind(item)
                view.findViewById<LinearLayout>(R.id.filterLayout).addView(filterView)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing before rebuilding keeps exactly one view per parameter, even though
        // onViewCreated has already added them once.
        view.findViewById<LinearLayout>(R.id.filterLayout).removeAllViews()
        createFilterList(mFilterParamsList, mCurrentFilters)
    }

    /**
     * -1 means a bound is absent, so its label and input are not added; when both are absent the
     * price heading is hidden.
     */
    fun createPriceFields(minPrice: Float, maxPrice: Float) {
        // Input width grows with the number of digits in the max price; without one it is 50
        val textWidth: Double = if (maxPrice > 0) 50 + 10 * log10(maxPrice.toDouble()) else 50.0
        // For example, maxPrice 1000 gives 50 + 10 × 3 = 80 dp, and 99 gives about 69.9, truncated
        // to 69 dp; both price inputs share these params.
        val params = LinearLayout.LayoutParams(dipUtil(context, textWidth.toInt()), ViewGroup.LayoutParams.WRAP_CONTENT)
        if (minPrice == -1f && maxPrice == -1f) {
            view.findViewById<TextView>(R.id.priceText).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.priceText).text = getString(R.string.price)
            view.findViewById<TextView>(R.id.priceText).setPadding(0, dipUtil(context, 24), 0, 0)
        }
        if (minPrice != -1f) {
            val fromText = TextView(context)
            fromText.text = getString(R.string.from)
            fromText.setTextColor(colors.buttonColor)
            fromText.setPadding(0, 0, dipUtil(fromText.context, 16), 0)
            fromText.textSize = 16f
            view.findViewById<LinearLayout>(R.id.priceLayout).addView(fromText)

            val fromPriceText = EditText(context)
            // Kept in the field so the confirm button can read the typed minimum.
            this.fromText = fromPriceText
            fromPriceText.setText(minPrice.toPrice())
            fromPriceText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            fromPriceText.layoutParams = params
            fromPriceText.gravity = Gravity.CENTER
            fromPriceText.textSize = 16f
            view.findViewById<LinearLayout>(R.id.priceLayout).addView(fromPriceText)
        }
        if (maxPrice != -1f) {
            val toText = TextView(context)
            toText.text = getString(R.string.to)
            toText.setTextColor(colors.buttonColor)
            toText.setPadding(dipUtil(toText.context, 16), 0, dipUtil(toText.context, 16), 0)
            toText.textSize = 16f
            view.findViewById<LinearLayout>(R.id.priceLayout).addView(toText)

            val toPriceText = EditText(context)
            // Kept so the confirm button can read the typed maximum; the currency label follows it
            // only when a maximum exists.
            this.toText = toPriceText
            toPriceText.setText(maxPrice.toPrice())
            toPriceText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            toPriceText.layoutParams = params
            toPriceText.gravity = Gravity.CENTER
            toPriceText.textSize = 16f
            view.findViewById<LinearLayout>(R.id.priceLayout).addView(toPriceText)

            val rurText = RobotoTextView(context!!)
            rurText.text = getString(R.string.rur)
            rurText.setTextColor(colors.buttonColor)

            rurText.setPadding(dipUtil(rurText.context, 16), 0, 0, 0)
            rurText.textSize = 16f
            view.findViewById<LinearLayout>(R.id.priceLayout).addView(rurText)
        }
    }

    /**
     * Only a reversed range, with max below min, is rejected. Otherwise the user's prices are
     * compared with the original range MIN..MAX, and a toast warns when the minimum falls below
     * the start or the maximum rises above the end, yet true is still returned. For example, range
     * 100..500 with input 50..400 shows the cheaper-products toast and is accepted.
     */
    fun isPriceFilterValid(minUserPrice: Float, maxUserPrice: Float): Boolean {
        return when {
            maxUserPrice < minUserPrice -> {
                makeToast(context, getString(R.string.incorrect_range))
                false
            }
            else -> {

                val minPrice = arguments.getFloat(MIN, -1f)
                val minPriceFlag = minPrice >= 0 && minPrice <= minUserPrice

                val maxPrice = arguments.getFloat(MAX, -1f)
                // Unlike the minimum check, a range end of 0 fails here, so the toast is shown.
                val maxPriceFlag = maxPrice > 0 && maxUserPrice <= maxPrice

                if (!minPriceFlag) {
                    makeToast(context, getString(R.string.products_cheaper) + " " +
                            minPrice.toUserPrice(context) + " " + getString(R.string.not_found))
                }

                if (!maxPriceFlag) {
                    makeToast(context, getString(R.string.products_expensively) + " " +
                            maxPrice.toUserPrice(context) + " " + getString(R.string.not_found))
                }

                true
            }
        }
    }
}
