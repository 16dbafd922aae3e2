/*
 * Feeds a ViewPager from a list of fragments that grows and shrinks through add and remove, each
 * followed by notifyDataSetChanged so the pager recounts its pages.
 */
package com.sydemex.food_app.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

open class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val items = ArrayList<Fragment>()

    fun add(fragment: Fragment) {
        items.add(fragment)
        notifyDataSetChanged()
    }

    fun remove(fragment: Fragment) {
        items.remove(fragment)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = items[position]

    override fun getCount(): Int = items.size
}
