package com.pelneto.zgallery;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.ColorInt;

import com.pelneto.zgallery.activities.ZGridActivity;
import com.pelneto.zgallery.entities.ZColor;

import java.util.ArrayList;

/**
 * Builds the Intent that shows a list of images one under the other, full width, scrolled to the
 * selected one; ZGridActivity shows it with one column.
 */
public class ZGallery {

    private Activity mActivity;
    private ArrayList<String> imagesURLs;
    private String title;
    /**
     * A color resource id; -1 means none was set.
     */
    private int toolbarColor = -1;
    private ZColor color;
    private ZColor backgroundColor;
    private Integer themeId;
    private Integer statusBarColor;
    private int selectedImgPosition;

    private ZGallery(Activity mActivity, ArrayList<String> imagesURLs) {
        this.imagesURLs = imagesURLs;
        this.mActivity = mActivity;
    }

    public static ZGallery with(Activity context, ArrayList<String> imagesURLs) {
        return new ZGallery(context, imagesURLs);
    }

    public ZGallery setTitle(String title) {
        this.title = title;
        return this;
    }

    public ZGallery setTheme(Integer themeId) {
        this.themeId = themeId;
        return this;
    }

    public ZGallery setStatusBarColor(@ColorInt Integer statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public ZGallery setToolbarColorResId(int colorResId) {
        this.toolbarColor = colorResId;
        return this;
    }

    public ZGallery setToolbarTitleColor(ZColor color) {
        this.color = color;
        return this;
    }

    public ZGallery setGalleryBackgroundColor(ZColor backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ZGallery setSelectedImgPosition(int selectedImgPosition) {
        this.selectedImgPosition = selectedImgPosition;
        return this;
    }

    public Intent intent() {
        Intent i = new Intent(mActivity, ZGridActivity.class);
        i.putExtra("images", imagesURLs);
        i.putExtra("count", 1);
        i.putExtra("title", title);
        i.putExtra("toolbarColorId", toolbarColor);
        i.putExtra("toolbarTitleColor", color);
        i.putExtra("galleryBackgroundColor", backgroundColor);
        i.putExtra("theme", themeId);
        i.putExtra("statusBarColor", statusBarColor);
        i.putExtra("selectedImgPosition", selectedImgPosition);
        return i;
    }
}
