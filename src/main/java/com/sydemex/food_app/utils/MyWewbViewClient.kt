/*
 * Intercepts every link a WebView tries to open. WhatsApp API links start a WhatsApp chat with the
 * number taken from the URL, and all other links open in a new WebViewActivity_ instead of the
 * current page.
 */
package com.sydemex.food_app.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.telephony.PhoneNumberUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.sydemex.food_app.ui.activity.WebViewActivity_

class MyWewbViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
         if(url.startsWith("https://api.whatsapp")) {
             // Everything after the first 36 characters is treated as the phone number.
             openWhatsApp(url.substring(36), wv.context)
         } else {
             val intent = Intent(wv.context, WebViewActivity_::class.java)
             intent.putExtra("url", url)
             wv.context.startActivity(intent)
         }
        // Returning true in both cases stops the current WebView from loading the URL itself.
        return true
    }

    private fun openWhatsApp(phone: String, context: Context) {
           // Пробелы удаляются из номера
            var phoneNum = PhoneNumberUtils.stripSeparators(phone)
            // installedOrNot reports false only when getPackageInfo throws NameNotFoundException.
            val isWhatsappInstalled = installedOrNot("com.whatsapp", context)

            if (isWhatsappInstalled) {
                phoneNum = phoneNum.replace("+", "").replace(" ", "")
                val sendIntent = Intent("android.intent.action.MAIN")
                sendIntent.putExtra("jid", "$phoneNum@s.whatsapp.net") //  phone number without "+" prefix
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Здравствуйте ")
                // The MAIN action set at construction is replaced here, so the intent is a
                // plain-text share limited to the WhatsApp package and addressed to the jid.
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.setPackage("com.whatsapp")
                sendIntent.type = "text/plain"
                context.startActivity(sendIntent)
            } else {
                // Without WhatsApp, the user sees a toast and is sent to its store page.
                val uri = Uri.parse("market://details?id=com.whatsapp")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)

                Toast.makeText(context, "WhatsApp не установлен",
                        Toast.LENGTH_LONG).show()
                context.startActivity(goToMarket)
            }
    }

    private fun installedOrNot(uri: String, context: Context): Boolean {
        val pm = context.packageManager
        return try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }

}
