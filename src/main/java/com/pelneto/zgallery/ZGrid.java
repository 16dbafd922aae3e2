/*
 * Collects gallery-grid options through chained setters, each returning the same instance, and
 * turns them into an Intent for ZGridActivity. Creation goes only through with(), which binds the
 * launching activity and the image list. show() starts the activity from that same launcher. Every
 * option becomes one string-keyed extra, so the receiving side must read these exact keys.
 */
package com.pelneto.zgallery;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.ColorInt;

import com.pelneto.zgallery.activities.ZGridActivity;
import com.pelneto.zgallery.entities.ZColor;

import java.util.ArrayList;

public class ZGrid {

    private Activity mActivity;
    private ArrayList<String> imagesURLs;
    /**
     * Unset options keep these defaults: two columns, -1 for both resource ids, and null for the
     * boxed theme and status-bar color, which are still put as extras.
     */
    private int spanCount = 2;
    private String title;
    private int toolbarColor = -1;
    private int imgplaceholderResId = -1;
    private ZColor color;
    private Integer themeId;
    private Integer statusBarColor;


    private ZGrid(Activity mActivity, ArrayList<String> imagesURLs) {
        this.imagesURLs = imagesURLs;
        this.mActivity = mActivity;
    }

    private ZGrid() {
    }

    public static ZGrid with(Activity context, ArrayList<String> imagesURLs) {
        return new ZGrid(context, imagesURLs);
    }

    public ZGrid setTitle(String title) {
        this.title = title;
        return this;
    }

    public ZGrid setTheme(Integer themeId) {
        this.themeId = themeId;
        return this;
    }

    public ZGrid setStatusBarColor(@ColorInt Integer statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public ZGrid setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    public ZGrid setToolbarColorResId(int colorResId) {
        this.toolbarColor = colorResId;
        return this;
    }

    public ZGrid setGridImgPlaceholder(int imgplaceholderResId) {
        this.imgplaceholderResId = imgplaceholderResId;
        return this;
    }

    public ZGrid setToolbarTitleColor(ZColor color) {
        this.color = color;
        return this;
    }

    public void show() {
        mActivity.startActivity(intent());
    }

    /**
     * Builds the Intent without starting it, so a caller can launch it another way, such as for a
     * result; show() uses it the same way.
     */
    public Intent intent() {
        Intent i = new Intent(mActivity, ZGridActivity.class);
        i.putExtra("images", imagesURLs);
        i.putExtra("count", spanCount);
        i.putExtra("title", title);
        i.putExtra("toolbarColorId", toolbarColor);
        i.putExtra("zgallery_placeholder", imgplaceholderResId);
        i.putExtra("toolbarTitleColor", color);
        i.putExtra("theme", themeId);
        i.putExtra("statusBarColor", statusBarColor);
        return i;
    }
}
