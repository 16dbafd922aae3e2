/*
 * Checks the deep-link parsers. An access code is read only when the path is exactly /access. A
 * parameter can be read from a full link or from a bare query string, and a missing key gives
 * null.
 */
package com.sydemex.food_app.tasks

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeeplinkUtilTest {

    @Test
    fun accessCodeOnlyFromTheAccessPath() {
        assertEquals("c1", parseAccessCode(Uri.parse("https://shop.test/access?code=c1")))
        // The trailing slash makes the path differ from /access, so the result is null even though
        // the code is present.
        assertNull(parseAccessCode(Uri.parse("https://shop.test/access/?code=c1")))
        assertNull(parseAccessCode(Uri.parse("https://shop.test/other?code=c1")))
    }

    @Test
    fun paramsFromLinksAndBareQueries() {
        assertEquals("fb", parseParam("utm_source", "https://shop.test/?utm_source=fb"))
        assertEquals("2", parseParamFromPart("b", "a=1&b=2"))
        // The key c appears nowhere in a=1&b=2, so the result is null rather than an empty string.
        assertNull(parseParamFromPart("c", "a=1&b=2"))
    }
}
