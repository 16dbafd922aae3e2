/*
 * Shows an info page's document in a WebView by appending the page link to a Google Docs viewer
 * URL, and styles the toolbar from stored colors. newInstance puts the InfoPageModel into the
 * arguments as JSON, together with a back-button flag. onViewCreated turns that JSON back into
 * infoPage, applies the colors, loads the document and then builds the toolbar. infoPage must be
 * set before setUpPdfView and setupToolbar run, because both read it. setupToolbar uses the flag
 * to choose between a tinted back icon and a tinted menu icon.
 */
package com.sydemex.food_app.ui.fragments

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.gson.Gson
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.infopage.InfoPageModel
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.ui.fragments.drawer.BaseFragment
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.setupMenuIcon

import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_pdf_view)
open class PdfViewFragment : BaseFragment() {


    /**
     * Holds the same text as the literal key written in newInstance. They are separate strings, so
     * changing one alone breaks the flag lookup.
     */
    private val ISSHOWBACKBTN = "isShowBackBtn"

    companion object {
        private var KEY = "key"
        /**
         * The info page link is appended to this prefix as it is, with no encoding.
         */
        var googleDockUrl = "https://docs.google.com/gview?embedded=true&url="

        fun newInstance(isShowBackBtn: Boolean, infoPage: InfoPageModel): PdfViewFragment {
            val args = Bundle()
            // The model goes through a Gson JSON round trip because a Bundle cannot hold it
            // directly.
            args.putString(KEY, Gson().toJson(infoPage))
            args.putBoolean("isShowBackBtn", isShowBackBtn)
            // The generated builder is used so that AndroidAnnotations can inflate the @EFragment
            // layout.
            val newInstance = PdfViewFragment_.builder().build()
            newInstance.arguments = args
            return newInstance
        }
    }

    lateinit var infoPage: InfoPageModel
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Throws if the fragment was not created through newInstance, since arguments would then
        // be null.
        infoPage = Gson().fromJson<InfoPageModel>(arguments!!.getString(KEY), InfoPageModel::class.java)
        setColors(Preferences.getColors(requireContext()))
        setToolbar(requireView().findViewById(R.id.fragmentToolbar))
        setUpPdfView()
        setupToolbar()
    }

    override fun setupToolbar() {
        val isShowBackBtn = arguments!!.getBoolean(ISSHOWBACKBTN)
        requireView().findViewById<Toolbar>(R.id.fragmentToolbar).title = infoPage.title
        if (isShowBackBtn) {
            // Both color fields are cast to Number before toInt, so a value of any other type
            // throws ClassCastException.
            val navbarColor =( colors.navbarColor as Number).toInt()
            val backgroundColor = (colors.toolbarElColor as Number).toInt()
            val drawable =
                resources.getDrawable(R.drawable.back_btn_with_backgraund) as LayerDrawable
            drawable.getDrawable(0).changeColor(navbarColor)
            // An alpha of 50 out of 255 makes the navbar-colored back layer mostly transparent.
            drawable.getDrawable(0).alpha = 50
            drawable.getDrawable(1).changeColor(backgroundColor)
            requireView().findViewById<Toolbar>(R.id.fragmentToolbar).navigationIcon = drawable
            (activity as MainActivity_).setSupportActionBar(requireView().findViewById(R.id.fragmentToolbar))
        } else {
            // From Lollipop on, the drawable is resolved against the current theme. Older versions
            // use the unthemed overload.
            val drawable: LayerDrawable =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    resources.getDrawable(
                        R.drawable.menu,
                        requireContext().theme
                    ) as LayerDrawable
                } else {
                    resources.getDrawable(R.drawable.menu) as LayerDrawable
                }
            val navbarColor =( colors.navbarColor as Number).toInt()
            val backgroundColor = (colors.toolbarElColor as Number).toInt()
            // The layer order is the reverse of the back icon: layer 0 gets the toolbar element
            // color and layer 1 gets the navbar color.
            drawable.getDrawable(0)
                .changeColor(backgroundColor)
            drawable.getDrawable(1).changeColor(navbarColor)
            requireView().findViewById<Toolbar>(R.id.fragmentToolbar).navigationIcon = drawable
            (activity as MainActivity_).setSupportActionBar(requireView().findViewById(R.id.fragmentToolbar))
        }
    }

    private fun setUpPdfView() {
        // JavaScript is enabled so that the scripts of the viewer page can run.
        requireView().findViewById<WebView>(R.id.pdfWebView).settings.javaScriptEnabled = true;
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing URLs
        // to an external browser.
        requireView().findViewById<WebView>(R.id.pdfWebView).webViewClient = WebViewClient()
        requireView().findViewById<WebView>(R.id.pdfWebView)
            .loadUrl(googleDockUrl + infoPage.link)
    }


    /**
     * Paints the toolbar background in the navbar color and draws the title and menu icon in the
     * toolbar element color.
     */
    override fun applyColors() {
        val navbarColor = (colors.navbarColor as Number).toInt()
        val tabbarColor = (colors.toolbarElColor as Number).toInt()
        requireView().findViewById<Toolbar>(R.id.fragmentToolbar)
            .setupMenuIcon(requireContext(), tabbarColor, navbarColor)
        requireView().findViewById<Toolbar>(R.id.fragmentToolbar)
            .setBackground(ColorDrawable(navbarColor))
        requireView().findViewById<Toolbar>(R.id.fragmentToolbar).setTitleTextColor(tabbarColor)
    }
}
