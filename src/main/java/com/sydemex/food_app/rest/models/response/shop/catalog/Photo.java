package com.sydemex.food_app.rest.models.response.shop.catalog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a catalog item or category, passed between screens inside Item as a Parcelable.
 */
public class Photo implements Parcelable {

    public String url;

    /**
     * The picture's size as "width*height" in pixels, e.g. "800*600".
     */
    public String dimension;

    public Photo() {
    }

    protected Photo(Parcel in) {
        this.url = in.readString();
        this.dimension = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.dimension);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
