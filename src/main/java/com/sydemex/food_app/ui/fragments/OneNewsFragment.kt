/*
 * Shows a single news item that arrives as a JSON string in the fragment arguments. onViewCreated
 * parses that string into a NewsItem and hands it to bind. bind picks one of two toolbar styles
 * from isShowNavbar. With the navbar, the toolbar is coloured, holds the title and pushes the
 * content down. Without it, the toolbar is transparent with a tinted back button, and the title
 * stays in the body. Both styles then fill in the image, the HTML body and the date, and make the
 * toolbar the activity's support action bar.
 */
package com.sydemex.food_app.ui.fragments

import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.image.GlideImageLoader
import com.sydemex.food_app.utils.image.ImageLoader
import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_one_news)
open class OneNewsFragment : BaseFragmentForActivity() {


    companion object {
        val KEY = "key"
        /**
         * Builds the fragment through the generated OneNewsFragment_ builder and stores the JSON
         * under KEY, which is where onViewCreated reads it.
         */
        fun newInstance(oneNewsJson: String): OneNewsFragment {
            val args = Bundle()
            args.putString(KEY, oneNewsJson)
            val fragment = OneNewsFragment_.builder().build()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Left empty because bind applies the colours itself.
     */
    override fun applyColors() {

    }
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dataFromNews : String? = arguments!!.getString(KEY)
        // If KEY is missing, Gson returns null and the non-null NewsItem type fails. Malformed
        // JSON throws from fromJson.
        val oneNews : NewsItem = Gson().fromJson(dataFromNews,NewsItem::class.java)
        bind(oneNews)
    }

    fun bind(oneNews: NewsItem){
        val imageLoader: ImageLoader = GlideImageLoader()
        requireView().findViewById<LinearLayout>(R.id.cartLayout).visibility = View.GONE
        // The !! throws when isShowNavbar is null.
        if (oneNews.isShowNavbar!!) {
            requireView().findViewById<Toolbar>(R.id.fragmentToolbar).visibility = View.VISIBLE

            // Push the content below the toolbar
            val tv = TypedValue()
            if (requireContext().theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                // Converts the theme's action bar height to pixels. For example, 56dp at a display
                // density of 2 gives 112 px of top padding. If the attribute does not resolve, no
                // padding is added.
                val actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, resources.displayMetrics)
                requireView().findViewById<LinearLayout>(R.id.newsLayout).setPadding(0,actionBarHeight,0,0)
            }
            // In this style the title is shown only inside the toolbar.
            requireView().findViewById<TextView>(R.id.title).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.titleNewsNavBar).setTextColor(colors.toolbarElColor.toInt())
            requireView().findViewById<TextView>(R.id.titleNewsNavBar).text = oneNews.title
            requireView().findViewById<Toolbar>(R.id.fragmentToolbar).setBackgroundColor(colors.navbarColor.toInt())
            val  drawable = resources.getDrawable(R.drawable.ic_back)
            changeColor(drawable,colors.toolbarElColor.toInt())
            requireView().findViewById<Toolbar>(R.id.fragmentToolbar).navigationIcon = drawable

        } else {
            requireView().findViewById<Toolbar>(R.id.fragmentToolbar).visibility = View.VISIBLE
            // A transparent toolbar, so only the back button stays visible over the image.
            requireView().findViewById<Toolbar>(R.id.fragmentToolbar).setBackgroundColor(Color.TRANSPARENT)

            // Layer 0 is the button background, layer 1 is the arrow
            val drawable = resources.getDrawable(R.drawable.back_btn_with_backgraund) as LayerDrawable
            changeColor(drawable.getDrawable(0),colors.navbarColor.toInt())
            // An alpha of 50 out of 255 leaves the button background at about 20% opacity over the
            // image.
            drawable.getDrawable(0).alpha = 50
            changeColor(drawable.getDrawable(1),colors.toolbarElColor.toInt())
            requireView().findViewById<Toolbar>(R.id.fragmentToolbar).navigationIcon = drawable
            requireView().findViewById<TextView>(R.id.titleNewsNavBar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.title).text = oneNews.title
        }

        // The type check skips loading when image2 is null and smart-casts it to String for
        // loadImage.
        if (oneNews.image2 is String)
            imageLoader.loadImage(requireContext(),oneNews.image2, requireView().findViewById<ImageView>(R.id.infoImage))
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        requireView().findViewById<WebView>(R.id.contentText).webViewClient = WebViewClient()
        // The text is loaded as UTF-8 HTML with no base URL, so relative links in it do not
        // resolve against any site.
        requireView().findViewById<WebView>(R.id.contentText).loadDataWithBaseURL(null,oneNews.text, "text/html", "utf-8", null);
        requireView().findViewById<TextView>(R.id.dateTextNews).text = oneNews.date
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.fragmentToolbar))
    }

}
