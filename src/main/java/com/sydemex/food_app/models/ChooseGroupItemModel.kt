/*
 * Wraps a list of Modificator objects so it can travel through a Parcel, writing them as one typed
 * list and rebuilding them with Modificator.CREATOR.
 */
package com.sydemex.food_app.models

import android.os.Parcel
import android.os.Parcelable

import com.sydemex.food_app.rest.models.response.shop.catalog.category.Modificator

class ChooseGroupItemModel(val list:List<Modificator>) : Parcelable {
    /**
     * Reads back exactly what writeToParcel wrote; the non-null assertion throws if the parcel
     * holds a null list.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(Modificator.CREATOR)!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(list)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChooseGroupItemModel> {
        override fun createFromParcel(parcel: Parcel): ChooseGroupItemModel {
            return ChooseGroupItemModel(parcel)
        }

        override fun newArray(size: Int): Array<ChooseGroupItemModel?> {
            return arrayOfNulls(size)
        }
    }


}
