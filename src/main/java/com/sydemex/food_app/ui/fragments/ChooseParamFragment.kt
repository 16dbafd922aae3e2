/*
 * Lists the values of one MergeParam passed in as JSON and returns the user's choice to the
 * hosting activity. newInstance stores the JSON under KEY. onViewCreated decodes it with Gson and
 * fills a MergeParamsAdapter; a click sets RESULT_OK with "param_id" and "value_id" extras and
 * finishes the activity.
 */
package com.sydemex.food_app.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.Gson
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.MergeParamsAdapter
import com.sydemex.food_app.adapters.ViewHolderWrapper
import com.sydemex.food_app.rest.models.response.shop.catalog.category.merge.MergeParam
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_with_recycler_view)
open class ChooseParamFragment : BaseFragmentForActivity() {

    companion object {
        const val KEY = "KEY"

        /**
         * Arguments are set right after building, which the non-null assertion in onViewCreated
         * relies on.
         */
        fun newInstance(mergeParamJson: String): ChooseParamFragment = ChooseParamFragment_
                .builder()
                .build()
                .also {
                    it.arguments = Bundle().also { args ->
                        args.putString(KEY, mergeParamJson)
                    }
                }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The JSON is decoded again on each view creation; a missing argument throws there.
        val mergeParam = Gson().fromJson(arguments!!.getString(KEY), MergeParam::class.java)
        getView().findViewById<RecyclerView>(R.id.recyclerView).also { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(context)
            // The divider is added through a second lookup of the same RecyclerView, once per
            // created view.
            getView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            val mergeParamsAdapter = MergeParamsAdapter()
            mergeParamsAdapter.addAll(mergeParam.values)
            recyclerView.adapter = mergeParamsAdapter
            mergeParamsAdapter.setClickListener(object : ViewHolderWrapper.ClickListener {
                override fun onItemClicked(position: Int, wrapper: ViewHolderWrapper<*>) {
                    val clicked = mergeParamsAdapter.getItem(position)
                    val intent = Intent()
                    intent.putExtra("param_id", mergeParam.paramId)
                    intent.putExtra("value_id", clicked.valueId)
                    // The caller receives both ids in onActivityResult. Finishing right away means
                    // one choice per screen.
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            })
        }
    }
}
