/*
 * Shows coupons from a fixed list of Datum and inflates one row layout per item. Each row shows
 * the coupon image, a description formatted with the bonus amount, a status and a creation date.
 * Tapping a row stores the coupon's code, image and bonus value in CatalogItemsObject. It then
 * opens PayBalssActivity with a Gift that carries that bonus as its price.
 */
package com.sydemex.food_app.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.bonusPay.Datum
import com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getBonuses.Gift
import com.sydemex.food_app.ui.activity.PayBalssActivity

import java.text.SimpleDateFormat
import java.util.Locale

class MyCouponsAdapter(
    val listGift: List<Datum>, val context:
    Context
) : RecyclerView.Adapter<MyCouponsAdapter.GiftsHolder>() {

    override fun onBindViewHolder(holder: GiftsHolder, position: Int)
    {
        holder.bindModel(listGift[position])
    }

    override fun getItemCount() = listGift.size

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): GiftsHolder
    {
        val v = LayoutInflater.from(this.context).inflate(R.layout.view_coupon_item, parent, false)
        return GiftsHolder(v, context)
    }


    class GiftsHolder(val view: View, val context: Context) : RecyclerView.ViewHolder(view)
    {
        var image: ImageView = view.findViewById(R.id.imageViewCoupon)
        var description: TextView = view.findViewById(R.id.textViewCouponDescription)
        var dataTextView: TextView = view.findViewById(R.id.textViewCouponData)
        var statusTextView: TextView = view.findViewById(R.id.textViewCouponStatus)

        fun bindModel(model: Datum)
        {
            Glide.with(context).load(model.image).into(image)
            description.text = String.format(context.resources.getString(R.string.name_cupon), model.bonuses)

            // activated must be non-null, or !! throws before any status text is set.
            if(!(model.activated)!!)
            {
                statusTextView.setTextColor(context.resources.getColor(R.color.green))
                statusTextView.text = context.resources.getString(R.string.status_activated)
            }
            else
            {
                statusTextView.setTextColor(Color.GRAY)
                statusTextView.text = context.resources.getString(R.string.status_finish)
            }

            // Keeps only year, month and day. The first pattern parses the full createdAt
            // timestamp, and the second formats just its date part. A createdAt that does not
            // match yyyy-MM-dd HH:mm:ss makes parse throw ParseException.
            val oldDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val newDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = oldDateFormat.parse(model.createdAt)
            val newDate = newDateFormat.format(date)

            dataTextView.text = newDate

            view.setOnClickListener()
            {
                // Each !! throws if its field is null, which ends the tap before the activity is
                // started.
                CatalogItemsObject.isQr = true
                CatalogItemsObject.qrCode = model.code!!
                CatalogItemsObject.qrImage = model.image!!
                CatalogItemsObject.qrPrice = model.bonuses!!

                val intent = Intent(context, PayBalssActivity::class.java)
                val gift = Gift()
                // Only the Gift's price is set, from bonuses converted to Double. The Gift is
                // passed as a Parcelable under the "GIFT" key.
                gift.price = model.bonuses!!.toDouble()
                intent.putExtra("GIFT", gift as Parcelable)
                context.startActivity(intent)
            }
        }
    }
}
