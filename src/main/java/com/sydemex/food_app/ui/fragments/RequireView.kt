package com.sydemex.food_app.ui.fragments

import android.support.v4.app.Fragment
import android.view.View

/**
 * Fragment.requireView() as later support libraries have it (28.0.0 lacks it): the fragment's
 * view, which must exist by now.
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
