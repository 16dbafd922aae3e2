/*
 * Pages PictureFragment instances and gives each fragment the stored click listener when the pager
 * asks for it.
 */
package com.sydemex.food_app.adapters

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.PagerAdapter
import com.sydemex.food_app.ui.fragments.PictureFragment

class PictureFragmentAdapter(fm: FragmentManager) : FragmentAdapter(fm) {

  override fun getItemPosition(`object`: Any?): Int {
    // POSITION_NONE makes the pager treat every page as removed whenever the data changes, so all
    // pages are recreated.
    return PagerAdapter.POSITION_NONE
  }

  private var listener: PictureClickListener? = null

  fun setClickListener(clickListener: PictureClickListener) {
    listener = clickListener
  }

  override fun getItem(position: Int): Fragment {
    // The cast throws if the parent adapter returns a fragment that is not a PictureFragment.
    val item = super.getItem(position) as PictureFragment
    listener?.let { item.setClickListener(it) }
    return item
  }

  override fun getItemId(position: Int): Long = getItem(position).hashCode().toLong()

  interface PictureClickListener {
    fun onPictureClicked()
  }
}
