/*
 * Lists the shop's stored news, newest first, and opens a tapped item in OneNewsActivity_ by
 * passing it as JSON. Instances come from the generated NewsFragment_ builder with the title in
 * the arguments. onViewCreated sets the activity title and then fills the list.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.google.gson.Gson
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.NewsAdapter
import com.sydemex.food_app.adapters.ViewHolderWrapper
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.OneNewsActivity_

import java.text.SimpleDateFormat

import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_with_recycler_view)
open class NewsFragment : BaseFragment() {

    companion object {
        private val TITLE = "title"

        /**
         * Returns null when no title is given, so no fragment is built without a title.
         */
        fun newInstance(title: String?): NewsFragment? {
            return title?.let {
                val args = Bundle().apply {
                    putString(TITLE, it)
                }
                NewsFragment_.builder().build().apply {
                    arguments = args
                }
            }
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default title is used only when the TITLE argument holds no string.
        activity!!.title = arguments!!.getString(TITLE) ?: getString(R.string.drawer_news_default)
        initRecyclerView()
    }

    fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)

        val newsAdapter = NewsAdapter()

        // Each news date is parsed with this pattern, and text that does not match it makes parse
        // throw a ParseException.
        val dateformat = SimpleDateFormat("dd.MM.yyy HH:mm")
        // newest news first
        Preferences.getShop(context)?.info?.news?.let {
            // Sorting by parsed time in descending order puts 05.03.2020 10:00 before 01.03.2020
            // 09:00. Nothing is added when the shop, its info or its news is null.
            newsAdapter.addAll(it.sortedWith(compareByDescending { dateformat.parse(it.date).time }))
        }

        newsAdapter.setClickListener(object : ViewHolderWrapper.ClickListener {
            override fun onItemClicked(position: Int, wrapper: ViewHolderWrapper<*>) {
                val intent = Intent(context, OneNewsActivity_::class.java)
                val gson = Gson()
                val json = gson.toJson(newsAdapter.getItem(position))
                intent.putExtra("jsonScopeItemsContainer", json)
                startActivity(intent)
            }
        })
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = newsAdapter
    }


}
