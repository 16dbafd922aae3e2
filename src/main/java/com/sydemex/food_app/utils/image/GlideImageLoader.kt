/*
 * Wraps Glide behind ImageLoader so callers can load URL images into views without building Glide
 * requests themselves. Each method starts a request from the given context and, when the URL is
 * null or empty, either does nothing or shows a placeholder. The variants differ only in the
 * transformations they apply: blur, fit-center, center-crop with rounded corners, or drawing into
 * a layout's background.
 */
package com.sydemex.food_app.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.sydemex.food_app.utils.dipUtil
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class GlideImageLoader : ImageLoader {

    override fun loadBlurredImage(context: Context, url: String?, imageView: ImageView) {
        // TextUtils.isEmpty is true for null as well as "", so a missing URL leaves whatever the
        // view already shows.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                .load(url)
                .bitmapTransform(BlurTransformation(context))
                .centerCrop()
                .into(imageView)
        }
    }

    override fun loadImage(context: Context, url: String?, imageView: ImageView) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                .load(url)
                .asBitmap()
                .encoder(BitmapEncoder(Bitmap.CompressFormat.PNG, 100))
                .fitCenter()
                .into(imageView)
        }
    }

    override fun loadImage(context: Context, url: String?, imageView: ImageView, centerCrop: Boolean) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                .load(url)
                .asBitmap()
                .encoder(BitmapEncoder(Bitmap.CompressFormat.PNG, 100))
                .transform(CenterCrop(context), RoundedCornersTransformation(context,dipUtil(context,4),0))
                .into(imageView)
        }
    }

    override fun loadImage(context: Context, url: String?, layout: ViewGroup) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                .load(url)
                .asBitmap()
                .encoder(BitmapEncoder(Bitmap.CompressFormat.PNG, 100))
                .into(object : SimpleTarget<Bitmap>() {

                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        layout.background = BitmapDrawable(context.resources, resource)
                    }
                })
        }
    }

    override fun loadImageWithPlaceholder(context: Context, url: String?, imageView: ImageView, placeholderResId: Int) {
        // With no URL the placeholder is shown at once and no Glide request is made.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderResId)
        } else {
            Glide.with(context)
                .load(url)
                .placeholder(placeholderResId)
                .fitCenter()
                .dontAnimate()
                .into(imageView)
        }
    }

    override fun loadRoundedImageWithPlaceholder(context: Context,
                                                 url: String?,
                                                 imageView: ImageView,
                                                 placeholderResId: Int,
                                                 cornerRadius: Int)
    {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderResId)
        } else {
            Glide.with(context)
                .load(url)
                .placeholder(placeholderResId)
                .bitmapTransform(RoundedCornersTransformation(context, cornerRadius, 0))
                .into(imageView)
        }
    }

    override fun clear(view: View) {
        Glide.clear(view)
    }
}
