/*
 * A catalog screen for search. When the view is created it focuses the search field, asks for the
 * keyboard, and then sets up the recycler, the filter button and the search inherited from
 * CatalogFragment. Its failure hooks do nothing. Clicks on the grid open CategoryActivity for an
 * item that has children and CatalogItemsActivity otherwise.
 */
package com.sydemex.food_app.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.google.gson.Gson
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.GridDisplayAdapter
import com.sydemex.food_app.adapters.ViewHolderWrapper
import com.sydemex.food_app.ui.activity.CatalogItemsActivity_
import com.sydemex.food_app.ui.activity.CategoryActivity_
import com.sydemex.food_app.ui.fragments.drawer.CatalogFragment
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_catalog)
open class CatalogSearchFragment : CatalogFragment() {

    override fun failWithFilter() {}

    /**
     * Builds a fresh, argument-less instance through the generated CatalogSearchFragment_ builder.
     */
    fun newInstance(): CatalogFragment {
        return CatalogSearchFragment_
                .builder()
                .build()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView().findViewById<EditText>(R.id.searchEditText).requestFocus()
        // The field is focused first, because showSoftInput acts on the view that has focus;
        // SHOW_IMPLICIT only asks the keyboard to appear.
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(getView().findViewById<EditText>(R.id.searchEditText), InputMethodManager.SHOW_IMPLICIT)
        // These run after super.onViewCreated, so the views they look up already exist.
        initRecyclerView()
        initFilterButton()
        initSearch()
    }

    /**
     * The empty overrides make these failure hooks no-ops on this screen.
     */
    override fun failGetItem() {

    }

    override fun failSearchItem() {

    }

    override fun _failSearchItem() {

    }

    override fun initAdapter() {
        catalogAdapter = GridDisplayAdapter()
        // The click listener and the recycler binding happen only when items is null; otherwise
        // the new adapter is created but neither attached nor wired here.
        if (items == null) {
            catalogAdapter.setClickListener(object : ViewHolderWrapper.ClickListener {
                override fun onItemClicked(position: Int, wrapper: ViewHolderWrapper<*>) {
                    val id = catalogAdapter.getItem(position).id

                    if (hasChildren(id)) {
                        val intent = Intent(context, CategoryActivity_::class.java)
                        // Ids are compared as strings. If no category matches, category is null
                        // and Gson serializes it to the text "null".
                        val category = categories?.firstOrNull { it.id.toString() == id }
                        intent.putExtra("jsonScopeItemsContainer", Gson().toJson(category))
                        startActivity(intent)
                    } else {
                        val intent = Intent(context, CatalogItemsActivity_::class.java)
                        intent.putExtra("id", id)
                        startActivity(intent)
                    }
                }
            })
            
            getView().findViewById<RecyclerView>(R.id.catalogRecyclerView).let { recyclerView ->
                recyclerView.adapter = catalogAdapter
            }
        }
    }
}
