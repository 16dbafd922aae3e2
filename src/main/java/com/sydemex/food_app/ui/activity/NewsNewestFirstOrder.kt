/*
 * Orders news items from newest to oldest. It parses each item's date text with the supplied
 * format on every comparison. An unparsable date throws ParseException.
 */
package com.sydemex.food_app.ui.activity

import com.sydemex.food_app.rest.models.response.shop.NewsItem

import java.text.SimpleDateFormat

import kotlin.comparisons.compareValues

class NewsNewestFirstOrder<T>(private val dateformat: SimpleDateFormat) : Comparator<T>
{
    /**
     * The arguments are swapped so the order is descending: a at 1000 ms and b at 2000 ms gives
     * compareValues(2000, 1000) > 0, which puts b first.
     */
    override fun compare(a: T, b: T) = compareValues(dateformat.parse((b as NewsItem).date).time,
        dateformat.parse((a as NewsItem).date).time)
}
