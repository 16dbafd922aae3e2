/*
 * Checks the news block on the main screen, the drawer's news list and the single-news activity,
 * and separately the NewsNewestFirstOrder comparator. newsList finds the RecyclerView inside
 * whatever fragment is in the container. openedNews follows the started OneNewsActivity and waits
 * until its WebView has loaded content, so tests can read title, date and body.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.sydemex.food_app.AppTestBase
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.NewsItem
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.ui.activity.NewsNewestFirstOrder
import com.sydemex.food_app.ui.activity.OneNewsActivity_
import com.sydemex.food_app.ui.views.SectionTitleView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat

/**
 * A tall screen lets the RecyclerView lay out all three news rows, which the childCount checks
 * rely on.
 */
@Config(qualifiers = "h1200dp")
class NewsTest : AppTestBase() {

    private fun newsList(main: MainActivity_) =
            main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.view?.findViewById<RecyclerView>(R.id.recyclerView)

    private fun openedNews(): OneNewsActivity_ {
        val news = followStarted("the news item") as OneNewsActivity_
        // The body is loaded after the title and date, so readiness is judged by the WebView's
        // last loaded data.
        waitFor("the news item's text") { shadowOf(news.findViewById<WebView>(R.id.contentText)!!).lastLoadDataWithBaseURL != null }
        return news
    }


    @Test
    fun theNewsBlockListsTheNewsNewestFirstAndOpensOne() {
        val main = startMain()
        tap(main, "Новости (3)")
        waitFor("the news list") { newsList(main)?.childCount == 3 }
        assertEquals(listOf("Доставка за 30 минут", "Новый десерт", "Скидка 10% на пиццу"),
                (0 until 3).map { newsList(main)!!.getChildAt(it).findViewById<TextView>(R.id.offerText).text.toString() })

        tap(main, "Новый десерт")
        val news = openedNews()
        assertEquals("Новый десерт", news.findViewById<TextView>(R.id.titleNewsNavBar)!!.text.toString())
        assertEquals("05.03.2024 10:30", news.findViewById<TextView>(R.id.dateTextNews)!!.text.toString())
        assertEquals("<p>В меню появился чизкейк.</p>", shadowOf(news.findViewById<WebView>(R.id.contentText)!!).lastLoadDataWithBaseURL.data)
        tapBack(news)
        assertTrue(news.isFinishing)
    }

    @Test
    fun theSliderStartsWithTheNewestAndTheDrawerOpensTheList() {
        val main = startMain()
        val sections = main.findViewById<ViewGroup>(R.id.sectionsLayout)!!
        // Finds the index of the news section title among the section views; the slider is the
        // view right after it, and its first child is the newest item.
        val title = (0 until sections.childCount).first { (sections.getChildAt(it) as? SectionTitleView)?.findViewById<TextView>(R.id.title)?.text == "Новости (3)" }
        (sections.getChildAt(title + 1) as RecyclerView).getChildAt(0).performClick()
        assertEquals("Доставка за 30 минут", openedNews().findViewById<TextView>(R.id.titleNewsNavBar)!!.text.toString())

        // Fires the drawer's news action straight from the menu by its item id.
        main.findViewById<NavigationView>(R.id.navigationView)!!.menu.performIdentifierAction(-3, 0)
        waitFor("the news list") { newsList(main)?.childCount == 3 }
        assertEquals("Новости", main.title)
    }

    @Test
    fun newsSortNewestFirstByTheirDateNotTheirText() {
        // Each item's first argument is its date too, so the sorted result can be read back as
        // dates.
        fun news(date: String) = NewsItem(date, date = date)
        val sorted = listOf(news("15.12.2023 09:00"), news("02.01.2024 10:00"), news("01.02.2024 08:00"), news("02.01.2024 09:59"))
                .sortedWith(NewsNewestFirstOrder(SimpleDateFormat("dd.MM.yyy HH:mm")))
        // Ordering the strings would compare day numbers first; the expected order compares whole
        // dates, and two items on the same day, one minute apart, are ordered by time.
        assertEquals(listOf("01.02.2024 08:00", "02.01.2024 10:00", "02.01.2024 09:59", "15.12.2023 09:00"), sorted.map { it.date })
    }
}
