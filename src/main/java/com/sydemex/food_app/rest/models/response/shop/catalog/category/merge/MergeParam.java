/*
 * Merge parameter model for catalog items. Gson reads param_id, param and a list of values.
 * Parcelable support lets it travel in a Parcel, as Item's mergeParams list does. The accessors
 * only read and write the public fields.
 */
package com.sydemex.food_app.rest.models.response.shop.catalog.category.merge;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MergeParam implements Parcelable {
    @SerializedName("param_id")
    public long paramId;

    @NonNull
    public String param;

    @NonNull
    public List<MergeParamValue> values;

    public long getParamId() {
        return paramId;
    }

    public void setParamId(long paramId) {
        this.paramId = paramId;
    }

    @NonNull
    public String getParam() {
        return param;
    }

    public void setParam(@NonNull String param) {
        this.param = param;
    }

    @NonNull
    public List<MergeParamValue> getValues() {
        return values;
    }

    public void setValues(@NonNull List<MergeParamValue> values) {
        this.values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor; writeList writes each
        // MergeParamValue as a generic value.
        dest.writeLong(this.paramId);
        dest.writeString(this.param);
        dest.writeList(this.values);
    }

    public MergeParam() {
    }

    /**
     * Restores paramId, param and values in the order they were written, creating a new list for
     * values before filling it.
     */
    protected MergeParam(Parcel in) {
        this.paramId = in.readLong();
        this.param = in.readString();
        this.values = new ArrayList<MergeParamValue>();
        in.readList(this.values, MergeParamValue.class.getClassLoader());
    }

    public static final Creator<MergeParam> CREATOR = new Creator<MergeParam>() {
        @Override
        public MergeParam createFromParcel(Parcel source) {
            return new MergeParam(source);
        }

        @Override
        public MergeParam[] newArray(int size) {
            return new MergeParam[size];
        }
    };
}
