/*
 * Declares the image-loading operations the app calls, and GlideImageLoader implements them. Every
 * URL parameter is nullable, so callers can pass a missing URL straight through.
 */
package com.sydemex.food_app.utils.image

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

interface ImageLoader {

    fun loadBlurredImage(context: Context, url: String?, imageView: ImageView)

    fun loadImage(context: Context, url: String?, imageView: ImageView)

    fun loadImage(context: Context, url: String?, imageView: ImageView, centerCrop: Boolean)

    fun loadImage(context: Context, url: String?, layout: ViewGroup)

    fun loadImageWithPlaceholder(context: Context, url: String?, imageView: ImageView, placeholderResId: Int)

    fun loadRoundedImageWithPlaceholder(context: Context, url: String?, imageView: ImageView, placeholderResId: Int, cornerRadius: Int)

    /**
     * Cancels any pending load tied to the view.
     */
    fun clear(view: View)
}
