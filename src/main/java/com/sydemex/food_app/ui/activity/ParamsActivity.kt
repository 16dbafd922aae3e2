/*
 * Lets the user pick one string from a list passed under LISTKEY. The choice goes back to the
 * caller under RESULTITEM with RESULT_OK, and the activity then finishes. Leaving by Back returns
 * RESULT_CANCELED with no data.
 */
package com.sydemex.food_app.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import com.sydemex.food_app.R

class ParamsActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choice_params)
        val toolbarLayout = findViewById(R.id.cartLayout) as LinearLayout
        // The cart part of the shared toolbar layout is hidden on this screen.
        toolbarLayout.visibility = View.GONE
        val listView = findViewById(R.id.listView) as ListView
        val catNames = intent.getStringArrayListExtra(LISTKEY)
        val toolbar = findViewById(R.id.fragmentToolbar) as Toolbar
        toolbar.navigationIcon = resources.getDrawable(R.drawable.back_arrow_without_circle_bg)
        val toolbar2 = findViewById(R.id.fragmentToolbar) as Toolbar
        toolbar2.setBackgroundColor(Color.TRANSPARENT)
        setSupportActionBar(findViewById(R.id.fragmentToolbar) as Toolbar)
        title = ""
        val arrayAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1, catNames
        )
        listView.adapter = arrayAdapter
        // Position i indexes catNames directly, since the ArrayAdapter shows that same list in the
        // same order.
        listView.setOnItemClickListener { adapterView, view, i, l ->
            val intent = Intent()
            intent.putExtra(RESULTITEM, catNames[i])
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    companion object {
        const val LISTKEY = "listKey"
        /**
         * Key under which the chosen string is returned; callers should read it through this
         * constant rather than a literal.
         */
        const val RESULTITEM = "resulItem"
    }
}
