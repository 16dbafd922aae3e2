/*
 * Shows a single image that Glide loads from the URL in the KEYURL extra. A back icon, tinted with
 * the stored button colour, closes the screen.
 */
package com.sydemex.food_app.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.sydemex.food_app.R
import com.sydemex.food_app.storage.Preferences
import kotlinx.android.synthetic.main.view_image_view.*

class ImageActivity : AppCompatActivity() {

    companion object {

        const val KEYURL = "keyUrl"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_image_view)
        val colors = Preferences.getColors(this@ImageActivity)

        backImg.setColorFilter(colors.buttonColor)

        backImg.setOnClickListener { finish() }

        // A missing extra gives a null URL, which is handed to Glide as is.
        val url = intent.getStringExtra(KEYURL)

        Glide.with(this@ImageActivity).load(url).into(zumableImageView)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
