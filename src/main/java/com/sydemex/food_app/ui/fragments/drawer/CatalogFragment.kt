/*
 * Shows shop categories as a two-column grid and switches to a paged product list once the search
 * field holds more than two characters. onViewCreated fills categories and items from a category
 * JSON argument, or initAdapter loads them from the shop in Preferences. initAdapter turns them
 * into grid rows whose taps open a subcategory screen or an item list. Debounced text from
 * initSearch drives initAdapterNew, which swaps in CatalogItemsAdapter, requests the first page
 * and attaches the scroll listener that requests later pages. Results arrive through the
 * CatalogItemsView callbacks, and isLoading, isLastPage and charSequence are shared between these
 * paths.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.google.gson.Gson
import com.jakewharton.rxbinding2.widget.RxTextView
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.CatalogItemVHWrapper
import com.sydemex.food_app.adapters.CatalogItemsAdapter
import com.sydemex.food_app.adapters.GridDisplayAdapter
import com.sydemex.food_app.adapters.ViewHolderWrapper
import com.sydemex.food_app.mvp.presenters.CatalogItemsPresenter
import com.sydemex.food_app.mvp.views.CatalogItemsView
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.rest.models.response.shop.catalog.Category
import com.sydemex.food_app.rest.models.response.shop.catalog.category.CategoryResponse
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.CatalogItemsActivity_
import com.sydemex.food_app.ui.activity.CategoryActivity_
import com.sydemex.food_app.ui.activity.ItemActivity
import com.sydemex.food_app.ui.activity.MainActivity
import com.sydemex.food_app.utils.failConnected
import com.tuyenmonkey.mkloader.MKLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.androidannotations.annotations.EFragment
import java.util.concurrent.TimeUnit

@EFragment(R.layout.fragment_catalog)
open class CatalogFragment : BaseFragmentWithLogo(), CatalogItemsView {

    /**
     * Blocks the scroll listener from requesting another page while one is pending; it is changed
     * through setIsLoading so the progress view matches it.
     */
    var isLoading: Boolean = false
    /**
     * Becomes true when the reported total equals the adapter's row count, which stops further
     * page requests.
     */
    var isLastPage: Boolean = false
    var totalItems = 0
    /**
     * Last search text longer than two characters; both the first-page request and later page
     * requests send it as the query.
     */
    var charSequence: CharSequence = ""
    /**
     * Holds the search field subscription so onDestroyView can dispose of it.
     */
    val searchDisposables = CompositeDisposable()

    @Suppress("PrivatePropertyName")
    companion object {
        // Stores the category JSON under KEY; onViewCreated decodes it into a Category.
        fun newInstance(categoryJson: String): CatalogFragment {
            val productFragment = CatalogFragment_.builder().build()

            val args = Bundle()
            args.putString(KEY, categoryJson)
            productFragment.arguments = args
            return productFragment
        }

        // Returns null for a null title; otherwise the fragment carries only TITLE, so
        // onViewCreated finds no category JSON and the grid comes from Preferences.
        fun getInstance(title: String?): CatalogFragment? {
            if (title == null) {
                return null
            }
            val productFragment = CatalogFragment_.builder().build()

            val args = Bundle()
            args.putString(TITLE, title)
            productFragment.arguments = args
            return productFragment
        }

        private val KEY = "key"
        private val TITLE = "title"
    }


    @InjectPresenter
    lateinit var presenter: CatalogItemsPresenter

    lateinit var catalogAdapter: GridDisplayAdapter
    lateinit var itemsAdapter: CatalogItemsAdapter

    /**
     * Either the children of the argument category or the shop's top-level categories; hasChildren
     * and the grid click handler look ids up here.
     */
    var categories: List<Category>? = null

    /**
     * Grid rows; when already set, initAdapter reuses them instead of reloading the shop from
     * Preferences.
     */
    var items: List<NewsItem>? = null


    // Requests the next page once the list is scrolled to its end
    var onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Only downward scrolls can trigger a page request.
            if (dy > 0) {
                val manager = recyclerView!!.layoutManager as GridLayoutManager
                val total = manager.itemCount
                val visibleCount = manager.childCount
                val firstVisibleItem = manager.findFirstVisibleItemPosition()

                if (!isLastPage and !isLoading) {
                    // Example with a page size of 200: at total 200, firstVisibleItem 194 and
                    // visibleCount 6, 6 + 194 >= 200, so the next page is requested at offset 200.
                    // A first page shorter than the limit never triggers paging.
                    if (visibleCount + firstVisibleItem >= total &&
                            firstVisibleItem > 0 &&
                            total >= Constants.ITEMS_LIMIT
                    ) {

                        // Pages continue the current query and category: page size 200, offset
                        // equal to the items already shown.
                        presenter._searchItems(
                                Preferences.getSid(context!!),
                                charSequence.toString(),
                                arguments!!.getString("categoryId"),
                                Constants.ITEMS_LIMIT,
                                total
                        )

                        // Set at once so further scroll events send no duplicate request until a
                        // response or _failSearchItem clears it.
                        setIsLoading(true)
                    }
                }
            }
        }
    }

    /**
     * getSearchItem is the lambda given to failConnected, and it requests the first page of the
     * current query again.
     */
    override fun failSearchItem() {
        failConnected(
                {getSearchItem()},
                context!!
        )
    }
    /**
     * Only the loading flag is cleared, so scrolling to the end again can resend the failed page
     * request.
     */
    override fun _failSearchItem() {
        setIsLoading(false)
    }
    override fun failGetItem() {
    }
    override fun failWithFilter() {
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments!!.getString(TITLE)
        if (activity is MainActivity) {
            this.view!!
                    .findViewById<View>(R.id.titleCategory)
                    .visibility = View.GONE
        }


        // Gson returns null for a null string, so without a KEY argument response is null and
        // initAdapter falls back to Preferences.
        val response = Gson().fromJson(arguments?.getString(KEY), Category::class.java)
        if (response != null) {

            categories = response.child
            activity!!.title = response.name
            this.view!!.findViewById<TextView>(R.id.title).text = response.name
            // Each child category becomes a NewsItem keyed by its id as a string, with its first
            // photo URL used for both image fields; a null child list throws here.
            items = response.child!!.map {
                NewsItem(
                        it.id.toString(),
                        it.name,
                        it.photos?.firstOrNull()?.url,
                        it.photos?.firstOrNull()?.url,
                        null,
                        null,
                        false
                )
            }
        }
        initRecyclerView()
        initFilterButton()
        initSearch()
    }

    fun initRecyclerView() {
        // The scroll listener casts the layout manager to GridLayoutManager, so it must stay this
        // type.
        val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.catalogRecyclerView).layoutManager = layoutManager
        initAdapter()
    }

    /**
     * True only when a category with this id exists and has a non-empty child list; an unknown id
     * or null categories gives false.
     */
    fun hasChildren(id: String): Boolean {
        return categories
                ?.firstOrNull { it.id.toString() == id }
                ?.child
                ?.isNotEmpty() ?: false
    }

    open fun initFilterButton() {
        view!!.findViewById<FloatingActionButton>(R.id.filterButton).visibility = View.GONE
    }

    /**
     * Called again whenever the search text drops to two characters or fewer, so each call builds
     * a fresh grid adapter and puts it back on the list.
     */
    open fun initAdapter() {
        catalogAdapter = GridDisplayAdapter()
        if (items == null) {
            categories = Preferences.getShop(context!!)?.items
            items = categories
                    ?.map {
                        NewsItem(
                                it.id.toString(),
                                it.name,
                                it.photos?.firstOrNull()?.url,
                                it.photos?.firstOrNull()?.url,
                                null,
                                null,
                                false
                        )
                    }
        }
        items?.let { catalogAdapter.addAll(it) }
        catalogAdapter.setClickListener(object : ViewHolderWrapper.ClickListener {
            override fun onItemClicked(position: Int, wrapper: ViewHolderWrapper<*>) {
                val id = catalogAdapter.getItem(position).id
                // A category with subcategories opens CategoryActivity_ with that category as
                // JSON; a leaf category opens CatalogItemsActivity_ with only its id.
                if (hasChildren(id)) {
                    val intent = Intent(this@CatalogFragment.context, CategoryActivity_::class.java)
                    intent.putExtra("jsonScopeItemsContainer", Gson().toJson(
                            categories
                                    ?.firstOrNull { it.id.toString() == id }
                    ))
                    startActivity(intent)
                } else {
                    val intent = Intent(this@CatalogFragment.context, CatalogItemsActivity_::class.java)
                    intent.putExtra("id", id)
                    startActivity(intent)
                }
            }
        })
        view!!.findViewById<RecyclerView>(R.id.catalogRecyclerView).adapter = catalogAdapter
    }

    /**
     * Each call creates an empty CatalogItemsAdapter, so every new search starts from a blank list
     * before its first page arrives.
     */
    open fun initAdapterNew() {

        itemsAdapter = CatalogItemsAdapter()

        itemsAdapter.setClickListener(object : CatalogItemVHWrapper.ClickListener {
            override fun onItemClicked(position: Int, isButtonClicked: Boolean, wrapper: CatalogItemVHWrapper) {
                if (!isButtonClicked) {
                    val intent = Intent(context, ItemActivity::class.java)
                    // ItemActivity receives only a position, so the shared CatalogItemsObject list
                    // is refilled with the adapter's current rows first.
                    CatalogItemsObject.list.clear()
                    CatalogItemsObject.list.addAll(itemsAdapter.items)
                    intent.putExtra("current_item", position)
                    startActivityForResult(intent, Constants.REQUEST_FAVORITES)
                }
            }
        })

        view!!.findViewById<RecyclerView>(R.id.catalogRecyclerView).adapter = itemsAdapter

        arguments!!.getString("categoryId")
        // The first page of the current query is requested at offset 0 when switching to the
        // item list.
        getSearchItem()
        setIsLoading(true)
        view!!.findViewById<RecyclerView>(R.id.catalogRecyclerView)
                .addOnScrollListener(onScrollListener)
    }


    /**
     * Keeps the progressBar visibility in step with the flag; the scroll listener reads only the
     * flag.
     */
    fun setIsLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        if (isLoading) {
            view!!.findViewById<MKLoader>(R.id.progressBar).visibility = View.VISIBLE
        } else {
            view!!.findViewById<MKLoader>(R.id.progressBar).visibility = View.GONE
        }
    }


    open fun initSearch() {
        // Waits 600 ms after typing stops, on the main thread. skip(1) drops the current text that
        // textChanges emits on subscribe. onDestroyView disposes it.
        RxTextView
                .textChanges(view!!.findViewById<EditText>(R.id.searchEditText))
                ?.debounce(600, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                ?.skip(1)
                ?.subscribe(object : Consumer<CharSequence> {
                    override fun accept(t: CharSequence?) {
                        // For example "ab" restores the category grid and leaves charSequence
                        // unchanged, while "abc" becomes the query and starts a search.
                        if (t!!.length <= 2) {
                            initAdapter()
                        }
                        else {
                            charSequence = t
                            initAdapterNew()
                        }
                        // Only a search sends a request; the restored grid needs no loader.
                        setIsLoading(t.length > 2)
                    }
                })
                ?.let { searchDisposables.add(it) }
    }

    /**
     * Disposing the subscription here stops debounced text from calling initAdapter or
     * initAdapterNew after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        searchDisposables.clear()
    }

    /**
     * Requests the first page, at offset 0, for the current query and the categoryId argument.
     */
    fun getSearchItem() {
        presenter._searchItems(
                Preferences.getSid(context!!),
                charSequence.toString(),
                arguments!!.getString("categoryId"),
                Constants.ITEMS_LIMIT,
                0
        )
    }


    override fun onItemsReceived(response: CategoryResponse) {
        setIsLoading(false)

        totalItems = response.total
        // The count is taken before this page is added. With a total of 250, the page at offset
        // 200 leaves isLastPage false, and it becomes true on the next response, when the count is
        // already 250.
        isLastPage = totalItems == itemsAdapter.getItemCount()

        activity!!.title = response.title

        response.items?.let { itemsAdapter.addAll(it) }
    }

    /**
     * Replaces the rows rather than appending them. isLastPage is checked against the previous
     * count, so a total of 0 on a fresh adapter marks the last page.
     */
    override fun onSearchItemsReceived(response: CategoryResponse) {
        setIsLoading(false)

        totalItems = response.total
        isLastPage = totalItems == itemsAdapter.getItemCount()

        response.items?.let { itemsAdapter.replaceAll(it) }
    }
}
