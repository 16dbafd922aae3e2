/*
 * Gson model of a gift that is also Parcelable, so it can travel through a Bundle or an Intent.
 * Datum nests it as well. Only name, price, description and image cross the parcel, in that order.
 * As a result, isActive and type come back null after unparcelling.
 */
package com.sydemex.food_app.rest.models.response.spasibo.sendMessage.getBonuses

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class `Gift` : Parcelable{

    @SerializedName("active")
    var `isActive`: Boolean? = null
        private set

    @SerializedName("description")
    var `description`: String? = null

    @SerializedName("image")
    var `image`: String? = null

    @SerializedName("name")
    var `name`: String? = null

    @SerializedName("price")
    var `price`: Double? = null

    @SerializedName("type")
    var `type`: String? = null
        private set

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, i: Int) {
        parcel?.writeString(name)
        // Precondition: price must be non-null here. A gift parsed without "price" throws a
        // NullPointerException when it is written.
        parcel?.writeDouble(price!!)
        parcel?.writeString(description)
        parcel?.writeString(image)
    }
    companion object CREATOR : Parcelable.Creator<Gift> {
        /**
         * Reads the fields in the same order writeToParcel wrote them. Changing only one of the
         * two orders makes the values land in the wrong fields.
         */
        override fun createFromParcel(parcel: Parcel): Gift {
            val gift = Gift()
            with(gift) {
                name = parcel.readString()
                price = parcel.readDouble()
                description = parcel.readString()
                image = parcel.readString()
            }
            return gift
        }

        override fun newArray(size: Int): Array<Gift?> {
            return arrayOfNulls(size)
        }
    }
}
