package com.sydemex.food_app.ui.activity

import com.sydemex.food_app.R
import com.sydemex.food_app.utils.MyWewbViewClient
import kotlinx.android.synthetic.main.a_web_view.*
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

/**
 * Shows the "url" extra in a WebView; "webViewHeader"/"webViewHeaderValue", when given, go with
 * the request as one header. Links open in a new WebViewActivity through MyWewbViewClient.
 */
@EActivity(R.layout.a_web_view)
open class WebViewActivity : BaseActivity() {

    @AfterViews
    fun ready() {
        fragmentToolbar.visibility = android.view.View.GONE
        aWebView.settings.javaScriptEnabled = true
        aWebView.webViewClient = MyWewbViewClient()
        val url = intent.getStringExtra("url") ?: return
        val header = intent.getStringExtra("webViewHeader")
        val headerValue = intent.getStringExtra("webViewHeaderValue")
        if (header != null && headerValue != null) {
            aWebView.loadUrl(url, mapOf(header to headerValue))
        } else {
            aWebView.loadUrl(url)
        }
    }
}
