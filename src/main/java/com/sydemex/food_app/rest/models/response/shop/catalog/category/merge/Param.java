package com.sydemex.food_app.rest.models.response.shop.catalog.category.merge;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One parameter of an item with the value it has, e.g. "Размер": "L"; the ids match a MergeParam
 * and one of its MergeParamValues.
 */
public class Param implements Parcelable {
    @SerializedName("param_id")
    public long paramId;

    public String param;

    @SerializedName("value_id")
    public long valueId;

    public String value;

    public Param() {
    }

    protected Param(Parcel in) {
        // The order here must match writeToParcel: paramId, param, valueId, value.
        this.paramId = in.readLong();
        this.param = in.readString();
        this.valueId = in.readLong();
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.paramId);
        dest.writeString(this.param);
        dest.writeLong(this.valueId);
        dest.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel source) {
            return new Param(source);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };
}
