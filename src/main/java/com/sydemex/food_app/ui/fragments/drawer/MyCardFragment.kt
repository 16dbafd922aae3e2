/*
 * Shows the user's loyalty card using only values already held in CatalogItemsObject, with no
 * request made here. When the view is created, it clears the titles, hides the cart layout, fills
 * the card number, and loads the card and barcode images through one GlideImageLoader. It also
 * lowers the card image by half its top margin and fills and tints the bonus texts. applyColors
 * tints the toolbar and picks a cross or menu icon from the flag that newInstance stores in the
 * arguments.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView

import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.ui.fragments.requireView
import com.sydemex.food_app.utils.image.GlideImageLoader

import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_my_card)
open class MyCardFragment : BaseFragment() {

    companion object {
        /**
         * Declared to return MyCardFragment, but it builds a MyCardFragment_ and stores the
         * back-button flag in its arguments for applyColors.
         */
        fun newInstance(isShowBackBtn: Boolean): MyCardFragment {
            val args = Bundle()
            args.putBoolean(ISSHOWBACKBTN, isShowBackBtn)
            val fragment = MyCardFragment_()
            fragment.arguments = args
            return fragment
        }

        const val ISSHOWBACKBTN = "isShowBack"
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated( view, savedInstanceState)
        
        // Both the activity title and, through the transparent toolbar, the fragment's header are
        // left blank.
        activity!!.title = ""
        requireView().findViewById<Toolbar>(R.id.fragmentToolbar).setBackgroundColor(Color.TRANSPARENT)

        requireView().findViewById<LinearLayout>(R.id.cartLayout).visibility = View.GONE



        // The card number is shown through toString, so it appears exactly as the stored value
        // prints.
        requireView().findViewById<TextView>(R.id.cardNumTextView).text = CatalogItemsObject.cardNum.toString()

        val glideImageLoader = GlideImageLoader()

        // One loader instance serves both the card image and the barcode image.
        glideImageLoader.loadImage(context!!, CatalogItemsObject.cardImg, requireView().findViewById<ImageView>(R.id.cardImg))
        // Increase the card image's top margin by half
        val lp = requireView().findViewById<ImageView>(R.id.cardImg).layoutParams as ViewGroup.MarginLayoutParams
        val topMargin = lp.topMargin
        // Integer division rounds the half down: a 16 px margin becomes 16 + 8 = 24, and a 5 px
        // margin becomes 5 + 2 = 7.
        lp.topMargin = topMargin + topMargin/2
        requireView().findViewById<ImageView>(R.id.cardImg).layoutParams = lp

        // Both bonus labels take the same colour from CatalogItemsObject before their text is set.
        requireView().findViewById<TextView>(R.id.text_view_bonuses_my_card).setTextColor(CatalogItemsObject.bonusTextColor)
        requireView().findViewById<TextView>(R.id.text_view_bonuses_text_my_card).setTextColor(CatalogItemsObject.bonusTextColor)



        glideImageLoader.loadImage(context!!,
                CatalogItemsObject.barcodeImg,
                requireView().findViewById<ImageView>(R.id.barcodeImg)
        )

            requireView().findViewById<TextView>(R.id.text_view_bonuses_text_my_card).text = CatalogItemsObject.bonusText
            // The bonus count goes through toInt, so a fractional value is cut down: 12.7 would
            // show as 12.
            requireView().findViewById<TextView>(R.id.text_view_bonuses_my_card).text = "${CatalogItemsObject.bonuses.toInt()}"

    }

    override fun applyColors() {

        val navbarColor = colors.navbarColor!!.toInt()
        val tabbarColor = colors.toolbarElColor!!.toInt()
        val isShowBackBtn = arguments.getBoolean(ISSHOWBACKBTN)
        if (isShowBackBtn) {
            val menuIcon: LayerDrawable =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resources.getDrawable(R.drawable.cross_with_circle_bg, context!!.theme) as LayerDrawable
            } else {
                resources.getDrawable(R.drawable.cross_with_circle_bg) as LayerDrawable
            }
            val firstCircle = menuIcon.getDrawable(0)
            // In this fragment the cross circle takes buttonColor.
            firstCircle.changeColor(colors.buttonColor!!.toInt())
            toolbar.navigationIcon = menuIcon
        } else {
            val menuIcon: LayerDrawable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                resources.getDrawable(R.drawable.menu, context!!.theme) as LayerDrawable
            } else {
                resources.getDrawable(R.drawable.menu) as LayerDrawable
            }
            val background = menuIcon!!.getDrawable(0)
            background.changeColor(colors.buttonColor!!.toInt())
            val foreground = menuIcon.getDrawable(1)
            // The menu foreground layer takes navbarColor, while layer 0 takes buttonColor.
            foreground.changeColor(colors.navbarColor!!.toInt())
            toolbar.navigationIcon = menuIcon
        }
        // The toolbar background uses navbarColor; the title, cart label background and cart image
        // tint use toolbarElColor.
        toolbar.background = ColorDrawable(navbarColor)
        toolbar.setTitleTextColor(tabbarColor)


        (toolbar.findViewById<View>(com.ruchnayalepka.lepkaapp.R.id.cartLabel) as TextSwitcher).background.changeColor(tabbarColor)
        (toolbar.findViewById<View>(R.id.cartImage) as ImageView).setColorFilter(tabbarColor)
    }

}
