/*
 * Catalog item model that Gson fills from JSON, using SerializedName for snake_case keys and field
 * names for the rest, and that Android can pass in a Parcel. It nests photos, merge parameters,
 * variant items of its own type, params and modificators. writeToParcel and the Parcel constructor
 * must use the same field order. clone gives a shallow copy.
 */
package com.sydemex.food_app.rest.models.response.shop.catalog.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydemex.food_app.rest.models.response.shop.catalog.Photo;
import com.sydemex.food_app.rest.models.response.shop.catalog.category.merge.MergeParam;
import com.sydemex.food_app.rest.models.response.shop.catalog.category.merge.Param;

import java.util.ArrayList;
import java.util.List;

public class Item implements Parcelable, Cloneable {

    public Item() {
    }

    public String name;

    public String title;

    public float price;

    /**
     * Boxed so that a missing discount stays null; ItemActivity shows a struck-through old price
     * only when this is set.
     */
    @SerializedName("discount_price")
    public Float discountPrice;

    public String sort;

    public long id;

    public List<Photo> photos;

    public String description;

    public int quantity;

    @SerializedName("allow_order")
    public int available;

    @SerializedName("merge_params")
    public List<MergeParam> mergeParams;

    @SerializedName("merge_items")
    public List<Item> mergeItems;

    public List<Param> params;

    public List<Modificator> modificators;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * value that follows.
     */
    protected Item(Parcel in) {
        this.name = in.readString();
        this.title = in.readString();
        this.price = in.readFloat();
        // readValue restores the null that writeValue wrote, so an absent discount survives the
        // round trip.
        this.discountPrice = (Float) in.readValue(Float.class.getClassLoader());
        this.sort = in.readString();
        this.id = in.readLong();
        this.photos = in.createTypedArrayList(Photo.CREATOR);
        this.description = in.readString();
        this.quantity = in.readInt();
        this.available = in.readInt();
        this.mergeParams = in.createTypedArrayList(MergeParam.CREATOR);
        // Lists written with writeList are read into new ArrayLists, so a null list comes back
        // empty, not null.
        this.mergeItems = new ArrayList<>();
        in.readList(this.mergeItems, Item.class.getClassLoader());
        this.params = in.createTypedArrayList(Param.CREATOR);
        this.modificators = new ArrayList<>();
        in.readList(this.modificators, Modificator.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeFloat(this.price);
        dest.writeValue(this.discountPrice);
        dest.writeString(this.sort);
        dest.writeLong(this.id);
        dest.writeTypedList(this.photos);
        dest.writeString(this.description);
        dest.writeInt(this.quantity);
        dest.writeInt(this.available);
        dest.writeTypedList(this.mergeParams);
        dest.writeList(this.mergeItems);
        dest.writeTypedList(this.params);
        dest.writeList(this.modificators);
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
