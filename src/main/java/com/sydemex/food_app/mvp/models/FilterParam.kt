package com.sydemex.food_app.mvp.models

import android.os.Parcel
import android.os.Parcelable

/**
 * One filter parameter with its variant texts; passed to FilterAlternativesActivity as a
 * Parcelable and kept in FilterParamsList through Gson.
 */
class FilterParam(@JvmField val id: Long, @JvmField val name: String, @JvmField val variants: List<String>) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString()!!, parcel.createStringArrayList()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Same order as the Parcel constructor reads: id, name, variants.
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeStringList(variants)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FilterParam> {
        override fun createFromParcel(parcel: Parcel): FilterParam = FilterParam(parcel)

        override fun newArray(size: Int): Array<FilterParam?> = arrayOfNulls(size)
    }
}
