/*
 * Helpers that pull query parameters out of URIs, strings and bare query fragments.
 */
package com.sydemex.food_app.tasks

import android.net.Uri

fun parseAccessCode(uri: Uri): String? {
    return if (uri.path == "/access") {
        uri.getQueryParameter("code")
    } else null
}


fun parseParam(paramName: String, uri: Uri): String? =
    uri.getQueryParameter(paramName)


fun parseParam(paramName: String, str: String): String? =
    try {
        val uri = Uri.parse(str)
        parseParam(paramName, uri)
    } catch (t: NullPointerException) {
        null
    }


/**
 * A dummy URL prefix makes a bare query parse; for example, ("b", "a=1&b=2") gives "2". The part
 * must not start with "?".
 */
fun parseParamFromPart(paramName: String, part: String): String? {
    val mockPart = "https://mock.mock/?"
    return parseParam(paramName, mockPart + part)
}
