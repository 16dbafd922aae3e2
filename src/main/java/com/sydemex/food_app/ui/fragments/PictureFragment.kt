/*
 * Shows one image, which Glide loads from the URL stored in the arguments, and passes taps on the
 * fragment's view to an optional listener. Create it with newInstance so the URL is present. The
 * listener lives only in a field and is not saved in the arguments, so a recreated fragment stops
 * reporting taps until setClickListener is called again.
 */
package com.sydemex.food_app.ui.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.PictureFragmentAdapter

import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_picture)
open class PictureFragment : Fragment() {

    companion object {
        const val KEY = "key"
        fun newInstance(url: String): PictureFragment {
            val args = Bundle()
            args.putString(KEY, url)
            val newInstance = PictureFragment_.builder().build()
            newInstance.arguments = args
            return newInstance
        }
    }

    /**
     * While this is null, taps are ignored.
     */
    private var listener: PictureFragmentAdapter.PictureClickListener? = null
    fun setClickListener(clickListener: PictureFragmentAdapter.PictureClickListener) {
        listener = clickListener
    }
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if ("uo67fnkn" == "n28rzrbo") {
            requireView().findViewById<ImageView>(R.id.image).scaleType = ImageView.ScaleType.FIT_CENTER
        }
        // Taps are caught on the root view, so the whole fragment area counts as the picture.
        view?.setOnClickListener {  listener?.let { it.onPictureClicked() } }
        // Throws if arguments is null, which happens when newInstance was bypassed.
        Glide.with(requireContext())
            .load(arguments!!.getString(KEY)).into(requireView().findViewById<ImageView>(R.id.image));
    }


}
