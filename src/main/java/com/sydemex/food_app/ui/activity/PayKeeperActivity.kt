/*
 * Runs a payment page in a WebView and reports the outcome to the caller. A finished page matching
 * a success callback sets RESULT_OK and finishes; one containing a failure callback path sets
 * RESULT_CANCELED and finishes. wasSuccess keeps the outcome, so Back and the toolbar cross, which
 * routes to onBackPressed, return the same result.
 */
package com.sydemex.food_app.ui.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.sydemex.food_app.R
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.utils.changeColor
import kotlinx.android.synthetic.main.a_web_view.*
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.a_web_view)
open class PayKeeperActivity : BaseActivity() {

    /**
     * Set only by the callback checks in onPageFinished and read by onBackPressed.
     */
    var wasSuccess = false

    @AfterViews
    fun ready() {
        val url = intent.getStringExtra(URL_EXTRA)
        aWebView.settings.javaScriptEnabled = true
        aWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        aWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Success needs an exact host-and-path match through isCallbackUrl. Failure below
                // only needs the text to appear anywhere in the URL, including its query.
                if (url != null && (isCallbackUrl(url, SUSSE_SBER_URL) || isCallbackUrl(url, FOODAPPP_SBER_SUSSES))) {
                    wasSuccess = true
                    setResult(RESULT_OK)
                    finish()
                }
                if (url != null && (url.contains("new.vendor-one.example/api/sberbankFailCallback") || url.contains("user.vendor-two.example/api/sberbankFailCallback"))) {
                    wasSuccess = false
                    setResult(RESULT_CANCELED)
                    finish()
                }
                super.onPageFinished(view, url)
            }
        }
        aWebView.loadUrl(url)
        var cross:Drawable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cross = resources.getDrawable(R.drawable.cross, theme)
        } else {
            @Suppress("DEPRECATION")
            cross = resources.getDrawable(R.drawable.cross)
        }

        cross.changeColor(Preferences.getColors(this).buttonColor)
        val toollbr = findViewById(R.id.fragmentToolbar) as Toolbar
        toollbr.navigationIcon = (cross)
        val toolbarLayout = findViewById(R.id.cartLayout) as LinearLayout
        toolbarLayout.visibility = View.GONE
        toollbr.setBackgroundColor(Preferences.getColors(this).navbarColor)
        toollbr.title = url
        setSupportActionBar(toollbr)

        toollbr.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * For instance, an https URL with an upper-case host, a trailing slash and a query still
     * matches. The host is lowercased, trailing slashes are trimmed from the path and the query is
     * never compared. The path's case must match exactly, and other schemes or a missing host give
     * false.
     */
    private fun isCallbackUrl(url: String, callback: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme ?: return false
        if (!scheme.equals("https", ignoreCase = true) && !scheme.equals("http", ignoreCase = true)) return false
        val host = uri.host ?: return false
        return (host.toLowerCase() + (uri.path ?: "").trimEnd('/')) == callback
    }

    /**
     * Back reports whatever the last callback check recorded, or RESULT_CANCELED if none matched.
     */
    override fun onBackPressed() {
        setResult(if (wasSuccess) RESULT_OK else RESULT_CANCELED)
        super.onBackPressed()
    }

    companion object {
        /**
         * Request code used by startActivityForResult below; the fragment's onActivityResult
         * receives it along with the result.
         */
        const val REQUEST_CODE = 123
        const val URL_EXTRA = "URL_EXTRA"

        const val SUSSE_SBER_URL = "new.vendor-one.example/api/sberbankCallback"

        private const val FOODAPPP_SBER_SUSSES = "user.vendor-two.example/api/sberbankCallback"

        /**
         * Launches PayKeeperActivity_ from the fragment, so the result is delivered to that
         * fragment's onActivityResult.
         */
        fun startActivityForResult(fragment: Fragment, stringUrl: String){
            val intent = Intent(fragment.context, PayKeeperActivity_::class.java)
            intent.putExtra(URL_EXTRA, stringUrl)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }

        const val SUSSES_URL = "https://demo.paykeeper.ru/success/"
        var PAYKEEPER_URL = "https://payments.example/api/paykeeper/"
        var MARKET_PAYKEEPER_URL = "https://market.example/api/paykeeper/"
    }


}
