/*
 * Checks the home screen's gallery and Instagram blocks against the photos on the server.
 * photos(n) builds the expected URLs. section finds a block's list as the view right after its
 * SectionTitleView. block reads the image URLs from that list's adapter. The tests open the grid
 * or a single photo and check the extras handed to ZGridActivity. They also call onGalleryReceived
 * directly to check how the total and the count limit the photos shown.
 */
package com.sydemex.food_app.ui.activity

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.pelneto.zgallery.activities.ZGridActivity
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.RecyclerViewAdapterBase
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.rest.models.response.shop.gallery.GalleryResponse
import com.sydemex.food_app.ui.views.SectionTitleView
import org.junit.Assert.assertEquals
import org.junit.Test

class GalleryTest : AppTestBase() {

    /**
     * Builds the URLs gallery1.png to galleryN.png under the files path, so photos(6) is the first
     * six the server offers.
     */
    private fun photos(n: Int) = (1..n).map { "${server.url("files")}gallery$it.png" }

    /** The list of the home block titled [title]. */
    private fun section(main: MainActivity_, title: String): RecyclerView {
        val sections = main.findViewById<ViewGroup>(R.id.sectionsLayout)!!
        // The title is matched on its whole text, count suffix included, so callers must pass a
        // title such as "Галерея (6)".
        val i = (0 until sections.childCount).first { (sections.getChildAt(it) as? SectionTitleView)?.findViewById<TextView>(R.id.title)?.text == title }
        // This relies on each block's list sitting directly after its title among sectionsLayout's
        // children; any other view there throws ClassCastException.
        return sections.getChildAt(i + 1) as RecyclerView
    }

    @Suppress("UNCHECKED_CAST")
    private fun block(main: MainActivity_, title: String) =
            (section(main, title).adapter as RecyclerViewAdapterBase<NewsItem, *>).items.map { it.image }

    @Test
    fun theGalleryBlockShowsTheShopsPhotosCappedAtItsCountAndOpensThem() {
        val main = startMain()
        // 8 photos on the server, the block's count is 6: the first 6 are shown.
        waitFor("the gallery's photos") { block(main, "Галерея (6)") == photos(6) }

        tap(main, "Галерея (6)")
        val grid = followStarted("the gallery grid") as ZGridActivity
        assertEquals(photos(6), grid.intent.getStringArrayListExtra("images"))
        assertEquals("Галерея", texts(grid).first())

        // getChildAt(1) is the second row on screen, so the photo screen opens with position 1
        // and, for a single photo, a count of 1.
        section(main, "Галерея (6)").getChildAt(1).performClick()
        val full = followStarted("the photo") as ZGridActivity
        assertEquals(photos(6), full.intent.getStringArrayListExtra("images"))
        assertEquals(1, full.intent.getIntExtra("selectedImgPosition", -1))
        assertEquals(1, full.intent.getIntExtra("count", -1))
    }

    @Test
    fun theInstagramBlockShowsTheFeedOfTheShopsUser() {
        val main = startMain()
        waitFor("the feed") { block(main, "Instagram (4)") == photos(4) }
        tap(main, "Instagram (4)")
        val grid = followStarted("the feed's grid") as ZGridActivity
        // The grid receives eight photos while the block shows four, so the block's count only
        // limits the home list and not the grid.
        assertEquals(photos(8), grid.intent.getStringArrayListExtra("images"))
        assertEquals("${server.url("files")}instagram.html", grid.intent.dataString)
    }

    @Test
    fun theGalleryTakesTheSmallerOfTotalAndCountAndDropsBlankUrls() {
        val main = startMain()
        fun received(total: Int, urls: List<String>, count: Int): List<String?> {
            // Builds a GalleryResponse whose photo ids are 0, 1, 2 and so on in list order.
            val json = """{"total_count": $total, "photos": [${urls.mapIndexed { i, u -> """{"id": "$i", "url": "$u"}""" }.joinToString()}]}"""
            main.onGalleryReceived(Gson().fromJson(json, GalleryResponse::class.java), count)
            waitFor { true }
            // The title keeps "(6)" because only the list is refilled, so the block is still found
            // under that title.
            return block(main, "Галерея (6)")
        }
        // A total of 3 and a count of 2 give min = 2, so a and b are shown. A total of 3 and a
        // count of 6 take a, " " and c; the blank URL is dropped, leaving a and c.
        assertEquals(listOf("a", "b"), received(3, listOf("a", "b", "c", "d"), 2))
        assertEquals(listOf("a", "c"), received(3, listOf("a", " ", "c", "d"), 6))
    }
}
