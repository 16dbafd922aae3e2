/*
 * Lists gifts as rows of image and name, and opens PayBalssActivity with the tapped gift. The
 * adapter inflates each row with the Context it was given and hands the same Context to every
 * holder, which uses it for Glide image loading and for starting the activity.
 */
package com.sydemex.food_app.adapters

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getBonuses.Gift
import com.sydemex.food_app.ui.activity.PayBalssActivity

class GiftsAdapter(listGift: List<Gift?>, val context: Context) :
    RecyclerView.Adapter<GiftsAdapter.GiftsHolder>() {

    private val listGift: List<Gift> = listGift as List<Gift>

    override fun onBindViewHolder(holder: GiftsHolder, position: Int) {
        holder.bindModel(listGift[position])
    }

    override fun getItemCount(): Int {
        return listGift.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): GiftsHolder {
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.view_gifts_item, parent, false)
        return GiftsHolder(v, context)
    }

    class GiftsHolder(val view: View, val context: Context) : RecyclerView.ViewHolder(view) {

        var image: ImageView = view.findViewById(R.id.image)
        var title: TextView = view.findViewById(R.id.title)

        fun bindModel(model: Gift) {
            // A null isActive throws here; inactive gifts leave the row's views and click listener
            // as they were.
            if (model.isActive!!){
                Glide.with(context)
                    .load(model.image)
                    .into(image)

                title.text = model.name

                view.setOnClickListener {
                    val intent = Intent(context, PayBalssActivity::class.java)

                    // Passed as Parcelable under the key GIFT, so Gift must implement Parcelable
                    // or the cast fails at click time.
                    intent.putExtra("GIFT", model as Parcelable)

                    context.startActivity(intent)
                }
            }
        }
    }
}
