/*
 * Shows the items of one shop category in a list, or the saved favorites when the category id is
 * "anDroiD_favs". initAdapter wires row taps to the item detail screen, then either fills the list
 * from Preferences or asks the presenter for the first page; the presenter answers through
 * onItemsReceived, onSearchItemsReceived or failGetItem. Server categories search with debounced
 * typing, while favorites are filtered locally. The filter button round-trips the current filters
 * and price bounds through FilterActivity_, so the filter screen reopens with the last choices.
 * initSearch picks its mode from favorites, which only initAdapter sets, so initAdapter must run
 * first.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.CatalogItemVHWrapper
import com.sydemex.food_app.adapters.CatalogItemsAdapter
import com.sydemex.food_app.mvp.models.events.CartEvent
import com.sydemex.food_app.mvp.views.CatalogItemsView
import com.sydemex.food_app.rest.models.response.shop.catalog.category.CategoryResponse
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.ItemActivity
import com.sydemex.food_app.ui.fragments.filter.FilterActivity_
import com.sydemex.food_app.utils.SimpleTextWatcher
import com.sydemex.food_app.utils.failConnected
import com.sydemex.food_app.utils.getBackgroundColorStateList
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_catalog.*
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.OnActivityResult
import java.io.Serializable
import java.util.concurrent.TimeUnit

@EFragment(R.layout.fragment_catalog)
open class CatalogItemsFragment : CatalogFragment(), CatalogItemsView {

    /**
     * Shows the connection-failure UI with a retry callback that asks for the first page again;
     * context!! throws if the fragment is detached.
     */
    override fun failGetItem() {

        failConnected({

            getItems()

        }, context!!)

    }

    /**
     * Set only for server categories; stays null for favorites.
     */
    var editTextObservable: Observable<CharSequence>? = null

    /**
     * Non-null only for the favorites category when Preferences returned a list; initSearch
     * chooses local filtering or server search from this.
     */
    var favorites: List<Item>? = null
    /**
     * -1 means no price bound; getFloatExtra also falls back to -1f when an extra is missing.
     */
    var currentMinPrice = -1f
    var currentMaxPrice = -1f
    /**
     * Raw strings from the filter screen in the form "name===v1, v2"; null until the first filter
     * result.
     */
    var currentFilters: ArrayList<String>? = null

    override fun initAdapter() {

        itemsAdapter = CatalogItemsAdapter()
        itemsAdapter.setClickListener(object : CatalogItemVHWrapper.ClickListener {

            override fun onItemClicked(position: Int, isButtonClicked: Boolean,
                                       wrapper: CatalogItemVHWrapper) {

                // Taps on the row's button are ignored here; only a tap on the row opens the
                // detail screen.
                if (!isButtonClicked) {

                    val intent = Intent(context, ItemActivity::class.java)

                    // The intent carries only the index, so the list goes through
                    // CatalogItemsObject; it is cleared and refilled with the whole adapter so the
                    // index lines up, e.g. tapping the third row sends 2.
                    CatalogItemsObject.list.clear()

                    val item = itemsAdapter.items[position]

                    // товар не в корзине: сбрасываем выбранные модификаторы
                    if (!Preferences.isInCart(context!!, item)) {
                        // This changes the item object itself before it is copied into the shared
                        // list, so the detail screen gets it with nothing selected.
                        item.modificators?.forEach({ it.isSelected = false })
                    }

                    CatalogItemsObject.list.addAll(itemsAdapter.items)
                    intent.putExtra("current_item", position)
                    // The result reaches onActivityResult, which reloads favorites on RESULT_OK.
                    startActivityForResult(intent, Constants.REQUEST_FAVORITES)

                }
            }
        })

        catalogRecyclerView.adapter = itemsAdapter

        // если выбрана категория избранного, показываем сохранённые товары
        if (arguments!!.getString(ID) == "anDroiD_favs") {

            favorites = Preferences.getFavorites(context!!)

            // A null result leaves the list empty and the placeholder untouched; an empty list
            // swaps the list for the no-favorites image and text.
            if (favorites != null) {

                if (favorites!!.isEmpty()) {

                    (placeholder
                            .findViewById(com.ruchnayalepka.lepkaapp.R.id.placeholderImage) as ImageView)
                            .setImageResource(R.drawable.no_favorites)
                    (placeholder
                            .findViewById(com.ruchnayalepka.lepkaapp.R.id.placeholderText) as TextView)
                            .setText(R.string.empty_favorites)

                    catalogRecyclerView.visibility = View.GONE
                    placeholder.visibility = View.VISIBLE

                } else {

                    itemsAdapter.addAll(favorites!!)

                }
            }

            // Favorites take their title from a resource; server categories get theirs in
            // onItemsReceived.
            activity!!.title = getString(R.string.drawer_favorites_default)

        } else { // если же это обычная категория, запрашиваем у сервера айтемы

            getItems()
            setIsLoading(true)
            // The scroll listener is added only here, so the favorites list never pages.
            catalogRecyclerView.addOnScrollListener(onScrollListener)

        }

    }

    @JvmName("loadItems") // getItems() would clash with CatalogFragment's items getter on the JVM
    fun getItems() {
        // Always offset 0 with ITEMS_LIMIT; later pages come from the scroll listener.
        presenter.getItems(arguments!!.getString(ID), Constants.ITEMS_LIMIT, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // requestCode is not checked, so any RESULT_OK in the favorites category reloads the list;
        // other categories ignore results here.
        if (resultCode == Activity.RESULT_OK && arguments!!.getString(ID) == "anDroiD_favs") {

            itemsAdapter.replaceAll(Preferences.getFavorites(context!!))

        }
    }

    /**
     * Called for REQUEST_FILTERS results.
     */
    @OnActivityResult(Constants.REQUEST_FILTERS)
    fun onFilterResult(resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK && data != null) {

            currentFilters = ArrayList(data.getSerializableExtra("filters") as? List<String>)
            currentMinPrice = data.getFloatExtra("min_price", -1f)
            currentMaxPrice = data.getFloatExtra("max_price", -1f)

            // каждый фильтр имеет вид "название===значение1, значение2"
            presenter.getItemsWithFilter(arguments!!.getString(ID), Constants.ITEMS_LIMIT, 0,
                    currentFilters?.flatMap(fun(it: String): List<Pair<String, String>> {
                        // Each filter must contain "==="; otherwise split[1] is out of range.
                        // Example: "Sauce===Hot, Mild" gives ("Sauce","Hot") and ("Sauce","Mild").
                        val split = it.split("===")
                        return split[1].split(", ").map { split[0] to it }
                    }) ?: emptyList(), currentMinPrice, currentMaxPrice)

            setIsLoading(true)
            // Clearing the adapter lets the filtered first page, which onItemsReceived appends,
            // replace the old list.
            itemsAdapter.removeAll()

        }

    }

    override fun initFilterButton() {

        val id = arguments!!.getString(ID)

        // Hidden for favorites and for categories without a custom filter; any other id must be
        // numeric for toLong().
        if (id == "anDroiD_favs" || !categoryHasCustomFilter(id.toLong())) {

            filterButton.visibility = View.GONE

        } else {

            filterButton.visibility = View.VISIBLE
            filterButton.backgroundTintList = getBackgroundColorStateList(colors.buttonColor, colors.toolbarElColor)

            val drawable: Drawable =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        // The themed getDrawable overload exists only from Lollipop, so older
                        // versions use the one-argument form.
                        resources.getDrawable(R.drawable.equalizer, context!!.theme)
                    else resources.getDrawable(R.drawable.equalizer)

            DrawableCompat.setTintList(drawable, getBackgroundColorStateList(resources.getColor(android.R.color.white),
                    resources.getColor(android.R.color.white) - 0x22000000))
            filterButton.setImageDrawable(drawable)

            // Sends the current filter state so the filter screen starts from it; the answer
            // arrives in onFilterResult.
            filterButton.setOnClickListener {

                val intent = Intent(context, FilterActivity_::class.java)
                intent.putExtra("id", id.toLong())
                intent.putExtra("min_price", currentMinPrice)
                intent.putExtra("max_price", currentMaxPrice)
                intent.putExtra("filters", currentFilters as Serializable?)
                startActivityForResult(intent, Constants.REQUEST_FILTERS)

            }
        }
    }

    /**
     * Looks the id up recursively in the shop stored in Preferences; false when no shop is stored,
     * the category is missing or customFilter is 0.
     */
    fun categoryHasCustomFilter(id: Long): Boolean {

        val shop = Preferences.getShop(context!!)
        val category = shop?.getCategoryByIdRecursively(id)

        return category != null && category.customFilter != 0

    }

    /**
     * Appends instead of replacing, so it serves the first page, scroll pages and filtered pages
     * alike; totalItems keeps the server's total for paging.
     */
    override fun onItemsReceived(response: CategoryResponse) {

        setIsLoading(false)
        titleCategory.visibility = View.VISIBLE
        title.text = response.title
        totalItems = response.total
        if (totalItems == itemsAdapter.itemCount) {
        }
        activity!!.title = response.title

        if (response.items != null) {

            itemsAdapter.addAll(response.items!!)

        }
    }

    override fun initSearch() {

        if (favorites == null) {

            editTextObservable = RxTextView.textChanges(searchEditText)
            // textChanges emits the current text on subscribe, so skip(1) drops it. Debouncing
            // waits 600 ms after the last keystroke. onDestroyView disposes it (CatalogFragment).
            editTextObservable
                    ?.debounce(600, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())?.skip(1)
                    ?.subscribe {

                        // The scroll listener pages with charSequence, so it holds the shown query.
                        if (it.isEmpty()) {

                            // An empty query reloads the category's first page, 1–2 characters
                            // send nothing, and 3 or more search the server: "ab" is ignored,
                            // "abc" searches.
                            charSequence = it
                            presenter.getItems(arguments!!.getString(ID), Constants.ITEMS_LIMIT, 0)

                        } else if (it.length > 2) {

                            charSequence = it
                            // Needs a session id in Preferences; the !! throws if none is stored.
                            presenter.searchItems(Preferences.getSid(context!!)!!, it.toString(), "", Constants.ITEMS_LIMIT, 0)

                        }

                        // индикатор загрузки включается, только когда уходит запрос
                        if (it.isEmpty() || it.length > 2) setIsLoading(true)

                    }
                    ?.let { searchDisposables.add(it) }

        } else {

            // Favorites filter locally with a case-insensitive prefix match on name, or on title
            // when name is null; title must then be non-null.
            searchEditText.addTextChangedListener(object : SimpleTextWatcher() {

                override fun onTextChanged(s: CharSequence?, start: Int,
                                           before: Int, count: Int) {

                    favorites?.filter { (it.name ?: it.title!!)
                            .startsWith(s?.toString() ?: "", true) }
                            ?.let { itemsAdapter.replaceAll(it) }

                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        editTextObservable?.unsubscribeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Replaces the list instead of appending and hides the category title while search results are
     * shown.
     */
    override fun onSearchItemsReceived(response: CategoryResponse) {

        setIsLoading(false)
        titleCategory.visibility = View.GONE
        totalItems = response.total
        isLastPage = totalItems == itemsAdapter.itemCount

        if (response.items != null) {

            itemsAdapter.replaceAll(response.items!!)

        }
    }

    override fun onCartEvent(event: CartEvent) {

        super.onCartEvent(event)
        // Redraws every row so cart state shown on items follows the event.
        itemsAdapter.notifyDataSetChanged()

    }

    companion object {

        const val ID = "categoryId"

        /**
         * Builds the generated CatalogItemsFragment_ subclass and stores the id under ID; the id
         * is a numeric category id or "anDroiD_favs".
         */
        fun newInstance(id: String): CatalogItemsFragment {

            val args = Bundle()
            args.putString(ID, id)

            val fragment = CatalogItemsFragment_.builder().build()
            fragment.arguments = args

            return fragment
        }
    }
}
