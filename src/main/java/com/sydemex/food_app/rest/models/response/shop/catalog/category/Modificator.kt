/*
 * Describes a selectable, priced option with a group name, and lets it pass between Android
 * components as a Parcel by writing and reading its fields in one fixed order.
 */
package com.sydemex.food_app.rest.models.response.shop.catalog.category

import android.os.Parcel
import android.os.Parcelable

class Modificator(
        val id:Int,
        val title:String,
        val price:Int,
        val group_name:String,
        var isSelected:Boolean=false
):Parcelable{
        /**
         * Reads fields in exactly the order writeToParcel writes them; the !! throws if a string
         * was written as null, and any nonzero byte restores isSelected as true.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readByte() != 0.toByte()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(id)
                parcel.writeString(title)
                parcel.writeInt(price)
                parcel.writeString(group_name)
                // Stores isSelected as byte 1 or 0, which the Parcel constructor maps back with !=
                // 0.
                parcel.writeByte(if (isSelected) 1 else 0)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<Modificator> {
                override fun createFromParcel(parcel: Parcel): Modificator {
                        return Modificator(parcel)
                }

                override fun newArray(size: Int): Array<Modificator?> {
                        return arrayOfNulls(size)
                }
        }
}
