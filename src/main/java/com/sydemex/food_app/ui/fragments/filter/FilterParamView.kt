/*
 * Shows one filter parameter as a row with its name and the comma-joined variants ticked for it,
 * read from default shared preferences under the parameter's id. bind must run first: it sets
 * mItem, fills both texts, wires the click that opens FilterAlternativesActivity with the
 * parameter as extra "params", then applies the shop button color.
 */
package com.sydemex.food_app.ui.fragments.filter

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.preference.PreferenceManager
import android.widget.LinearLayout
import android.widget.TextView

import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.models.FilterParam
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.fragments.filter.alternatives.FilterAlternativesActivity

import org.androidannotations.annotations.EViewGroup

@EViewGroup(R.layout.item_filter)
open class FilterParamView(context: Context) : LinearLayout(context) {

    lateinit var mItem: FilterParam

    fun bind(item: FilterParam) {
        mItem = item
        findViewById<TextView>(R.id.filterTitle).text = item.name
        // Selection flags per variant, stored as "|||"-separated booleans
        val preference = PreferenceManager.getDefaultSharedPreferences(context)
        val checkedString = "${mItem.id}"
        val itemState:String = preference.getString(checkedString, "")
        val itemStates = itemState.split("|||").map {
            it.toBoolean()
        }

        // Keeps variant i only when flag i exists and is true, so "true|||false|||true" over
        // variants A, B, C, D gives "A, C". An empty stored string splits into one false flag and
        // selects nothing, and any exception yields an empty list.
        val checkedVariants = try { item.variants.filterIndexed { index, _ ->  index < itemStates.size && itemStates[index] } } catch (e: Exception) { e.printStackTrace(); ArrayList<String>() }
        findViewById<TextView>(R.id.filterVariant).text = checkedVariants.joinToString(", ")
        findViewById<TextView>(R.id.filterVariant).setOnClickListener {
            val intent = Intent(context, FilterAlternativesActivity::class.java)
            intent.putExtra("params", item as Parcelable)
            context.startActivity(intent)
        }
        applyColors()
    }

    fun applyColors(){
        val colors = Preferences.getColors(context)
        findViewById<TextView>(R.id.filterVariant).setTextColor(colors.buttonColor)
    }

}
