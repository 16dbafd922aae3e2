/*
 * Lists the Modificator options of a group as rows showing title, price with a ruble suffix and a
 * check mark for selected ones. Tapping a row flips isSelected on that Modificator inside the list
 * passed in, so the caller reads the choices from its own objects; other rows are not cleared, so
 * any number can be selected.
 */
package com.sydemex.food_app.adapters

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Modificator

class ChooseGroupItemAdapter(val list: List<Modificator>) : RecyclerView.Adapter<ChooseGroupItemAdapter.ChooseGroupItemHolder>() {

    class ChooseGroupItemHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(model: Modificator, listener: View.OnClickListener) {

            itemView.apply {
                setOnClickListener(listener)
                findViewById<TextView>(R.id.groupItemName).apply {
                    text = model.title
                }
                findViewById<TextView>(R.id.groupItemPrice).apply {
                    text = "${model.price}" + " ₽"
                }
                findViewById<AppCompatImageView>(R.id.groupItemIsChecked).apply {
                    visibility = if (model.isSelected) View.VISIBLE else View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ChooseGroupItemHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.view_group_item, parent, false)
        return ChooseGroupItemHolder(view);
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ChooseGroupItemHolder?, position: Int) {
        holder?.bind(list[position], View.OnClickListener {
            // The position is read at click time, not captured at bind, so the tap toggles the
            // right item even after rows have moved.
            val item = list[holder.adapterPosition]

            item.isSelected = !item.isSelected

            // Rebinding that row shows or hides its check mark.
            notifyItemChanged(holder.adapterPosition)
        })
    }
}
