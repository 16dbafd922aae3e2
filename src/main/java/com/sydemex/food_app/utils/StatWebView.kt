/*
 * A WebViewClient whose string-URL callback returns false, so the WebView loads the requested page
 * itself.
 */
package com.sydemex.food_app.utils

import android.webkit.WebView
import android.webkit.WebViewClient

class StatWebView: WebViewClient(){
    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
         return false
    }
}
