/*
 * Shows the filter screen for the item whose id arrives in the "id" extra. Once views are ready it
 * asks FilterPresenter for filters, and the presenter answers through onFilterReceived or
 * failFilterReceived. A response is turned into FilterParam models and price bounds. These are
 * combined with the selection already passed in the intent and handed to a new FilterFragment
 * placed in the container.
 */
package com.sydemex.food_app.ui.fragments.filter

import android.widget.FrameLayout
import com.arellomobile.mvp.presenter.InjectPresenter
import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.models.FilterParam
import com.sydemex.food_app.mvp.models.FilterParamsList
import com.sydemex.food_app.mvp.presenters.FilterPresenter
import com.sydemex.food_app.mvp.views.FilterView
import com.sydemex.food_app.rest.models.response.filter.FilterResponse
import com.sydemex.food_app.ui.activity.BaseActivity
import com.sydemex.food_app.utils.failConnected
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_with_container)
open class FilterActivity : BaseActivity(), FilterView {

    @InjectPresenter
    lateinit var presenter: FilterPresenter

    override fun failFilterReceived() {
        // On failure, failConnected is given getFilter as the retry action, so a retry repeats the
        // same request with the same id.
        failConnected({ getFilter() }, this)
    }

    @AfterViews
    fun ready() {
        getFilter()
        title = getString(R.string.filter)
    }

    fun getFilter() {
        presenter.getFilters(intent.extras.getLong("id"))
    }

    override fun onFilterReceived(filterResponse: FilterResponse) {
        // Clears the container first so a repeated response does not stack a second filter screen
        // over the first one.
        findViewById<FrameLayout>(R.id.fragmentContainer).removeAllViews()
        val filterParams = filterResponse.paramFilters?.map {
            FilterParam(it.id, it.title, it.values.map { it.value })
        }
        val minPrice = filterResponse.priceFilter?.start
        val maxPrice = filterResponse.priceFilter?.end
        // -1 marks "no current price"; the fragment uses these values only when both are at least
        // 0.
        val currentMinPrice = intent.getFloatExtra("min_price", -1f)
        val currentMaxPrice = intent.getFloatExtra("max_price", -1f)
        val currentFilters = intent.getSerializableExtra("filters") as? HashMap<Long, String>
        val filterList = filterParams?.let { FilterParamsList(it) }
        val filterFragment = FilterFragment.newInstance(filterList, minPrice, maxPrice, currentMinPrice, currentMaxPrice, currentFilters)
        supportFragmentManager.beginTransaction().add(com.ruchnayalepka.lepkaapp.R.id.fragmentContainer, filterFragment).commit()
    }
}
