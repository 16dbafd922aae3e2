/*
 * Shows a list of group items in a RecyclerView and returns the adapter's list to the fragment
 * that opened it. A fragment starts this screen through startActivityForResult with a
 * ChooseGroupItemModel. onCreate builds the adapter from that model's list. Leaving the screen
 * then hands the list back as the result.
 */
package com.sydemex.food_app.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.ChooseGroupItemAdapter
import com.sydemex.food_app.models.ChooseGroupItemModel
import kotlinx.android.synthetic.main.activity_choose_group_item.*

class ChooseGroupItemActivity : BaseActivity() {


    companion object {
        const val MODELS_EXTRAS = "MODELS_EXTRAS"
        const val MODELS_RESULT_EXTRAS = "MODELS_RESULT_EXTRAS"
        const val CHOOSE_ITEM_REQUEST = 314

        /**
         * The result arrives in the calling fragment's onActivityResult with request code
         * CHOOSE_ITEM_REQUEST. The model is put as a Parcelable, so it must implement that
         * interface or the cast throws.
         */
        fun startActivityForResult(fragment: Fragment, model: ChooseGroupItemModel) {
            val intent = Intent(fragment.context, ChooseGroupItemActivity::class.java)
            intent.putExtra(MODELS_EXTRAS, model as Parcelable)
            fragment.startActivityForResult(intent, CHOOSE_ITEM_REQUEST)
        }
    }

    lateinit var adapter: ChooseGroupItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_group_item)

        // The extra must be present, because launching without extras or without MODELS_EXTRAS
        // makes the !! or the cast throw.
        adapter = ChooseGroupItemAdapter(
                (intent.extras!!.get(MODELS_EXTRAS) as ChooseGroupItemModel).list)

        group_item_recycler_view.adapter = adapter

        group_tooll_bar.navigationIcon = resources.getDrawable(R.drawable.ic_chevron_left_orage_24dp)

        group_tooll_bar.setNavigationOnClickListener { onBackPressed() }

    }

    // Both system back and the toolbar arrow end here. The adapter's current list is always
    // returned with RESULT_OK under MODELS_RESULT_EXTRAS.
    override fun onBackPressed() {

        val intent = Intent().putExtra(MODELS_RESULT_EXTRAS, ChooseGroupItemModel(adapter.list) as Parcelable)
        setResult(Activity.RESULT_OK, intent)

        finish()
    }
}
