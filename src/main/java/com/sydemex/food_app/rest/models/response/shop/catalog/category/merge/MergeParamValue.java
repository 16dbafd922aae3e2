package com.sydemex.food_app.rest.models.response.shop.catalog.category.merge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One value a MergeParam can take. MergeParam writes its values with writeList, so they are read
 * back through this class's CREATOR.
 */
public class MergeParamValue implements Parcelable {
    @SerializedName("value_id")
    public long valueId;

    public String value;

    public long getValueId() {
        return valueId;
    }

    public String getValue() {
        return value;
    }

    public MergeParamValue() {
    }

    protected MergeParamValue(Parcel in) {
        // The order here must match writeToParcel: valueId, value.
        this.valueId = in.readLong();
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.valueId);
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MergeParamValue> CREATOR = new Creator<MergeParamValue>() {
        @Override
        public MergeParamValue createFromParcel(Parcel source) {
            return new MergeParamValue(source);
        }

        @Override
        public MergeParamValue[] newArray(int size) {
            return new MergeParamValue[size];
        }
    };
}
