package com.sydemex.food_app.ui.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.support.design.widget.AppBarLayout
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.sydemex.food_app.CatalogItemsObject
import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.views.CardMobiView
import com.sydemex.food_app.mvp.views.MainView
import com.sydemex.food_app.rest.models.response.shop.ShopInfo
import com.sydemex.food_app.rest.models.response.shop.loyalty.LoyaltyBlockItem
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.getScreen
import com.sydemex.food_app.utils.TimeMeneger
import kotlinx.android.synthetic.main.activity_main.*
import org.androidannotations.annotations.EActivity
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

@EActivity(R.layout.activity_main)
open class MainActivity : BaseActivity(), MainView, CardMobiView, AppBarLayout.OnOffsetChangedListener {
    private lateinit var mShopInfo: ShopInfo
    private var loginView: View? = null
    private var loyaltyView: View? = null
    private var mButtonColor: Int = 0
    var isShowDialog = false

    /**
     * Keeps one header at index 0 of sectionsLayout: the loyalty strip when authorised, the login
     * view otherwise. Nothing happens when no loyalty item is active.
     */
    fun addLoyaltyView() {
        mShopInfo?.params?.loyaltyBlock?.let join@{list ->
            val joinedList = list.filter { it.active!! }
            if (joinedList.isNotEmpty()) {
                when (CatalogItemsObject.isAutorisathion) {
                    true -> {
                        // setUpLoyalty builds a fresh view on each call, so this check costs a
                        // full inflation of the strip.
                        if (setUpLoyalty() != null) {
                            sectionsLayout.removeView(loginView)
                            loginView = null
                        } else return@join
                        // Added only once, so repeated calls do not stack duplicate headers.
                        if (loyaltyView == null) {
                            loyaltyView = setUpLoyalty()
                            sectionsLayout.addView(loyaltyView, 0, LinearLayout.LayoutParams(MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.loyalty_conteiner_size)))
                        }
                    }
                    false -> {
                        if (mShopInfo?.params?.loyaltyBlock?.isNotEmpty() == true) {
                            sectionsLayout.removeView(loyaltyView)
                            loyaltyView = null
                        } else return@join
                        if (loginView == null) {
                            loginView = logInView()
                            sectionsLayout.addView(loginView, 0, LinearLayout.LayoutParams(MATCH_PARENT, resources.getDimensionPixelOffset(R.dimen.loyalty_conteiner_size)))
                        }
                    }
                }
            }
        }
    }

    /**
     * Always returns a new container tinted with mButtonColor.
     */
    fun setUpLoyalty(): View? {
        val loyaltyContayner = LinearLayout(this).apply {
            setBackgroundColor(mButtonColor)
        }

        val loyaltyBox = LinearLayout(this).apply {
            setBackgroundColor(resources.getColor(R.color.blacking_out))
            gravity = Gravity.CENTER
            orientation = LinearLayout.HORIZONTAL
        }

        // Items are shown in ascending sort order; inactive ones are skipped.
        mShopInfo?.params?.loyaltyBlock?.sortedBy { it.sort }?.forEach {
            if (it.active!!) {
                loyaltyBox.addView(createLoyaltyItem(it))
            }
        }

        loyaltyContayner.addView(loyaltyBox, MATCH_PARENT, MATCH_PARENT)
        return loyaltyContayner
    }

    private fun createLoyaltyItem(item: LoyaltyBlockItem): View {
        // Anko's linearLayout adds the item as a child of a throwaway LinearLayout, which is why
        // it is detached further down.
        val itemLoyaltyView = LinearLayout(this).linearLayout {
            item.type?.getScreen()?.let {
                setOnClickListener(LoyaltyItemClickListener(it, this@linearLayout, this@MainActivity, item))
            }
            layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT).apply {
                // Weight 1 with zero-based sharing splits the strip width evenly between active
                // items.
                weight = 1f
            }
            gravity = Gravity.CENTER
            orientation = LinearLayout.VERTICAL
            val icon = imageView {
                item.type?.getScreen()?.let { screen ->
                    val img = resources.getDrawable(item.pictureResId(screen))
                    // SRC_ATOP paints the drawable white while keeping its own alpha shape.
                    img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
                    setImageDrawable(img)
                }
                val bagraundDrawable = resources.getDrawable(R.drawable.circle_bg_for_loyalty)
                bagraundDrawable.changeColor(Preferences.getColors(context).buttonColor)
                setBackgroundDrawable(bagraundDrawable)
                adjustViewBounds = true
                setColorFilter(Color.WHITE)
                setPadding(resources.getDimensionPixelOffset(R.dimen.loyalty_image_padding_size), resources.getDimensionPixelOffset(R.dimen.loyalty_image_padding_size), resources.getDimensionPixelOffset(R.dimen.loyalty_image_padding_size), resources.getDimensionPixelOffset(R.dimen.loyalty_image_padding_size))
            }.lparams {
                width = dip(52)
                height = dip(52)
                topMargin = dip(11)
            }

            // Glide loads asynchronously and replaces the bundled picture set above once the
            // remote icon arrives.
            if (item.icon != "") {
                Glide.with(context).load(item.icon).into(icon)
            }
            textView {
                gravity = Gravity.CENTER_HORIZONTAL
                text = item.title
                // getDimension already returns pixels, so the size is applied in px to avoid
                // scaling twice.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.name_item_text_size))
                textColor = resources.getColor(R.color.white)
            }.lparams {
                width = dip(70)
                height = dip(27)
            }
        }
        // Detach from the temporary parent so the item can be added to the loyalty box
        if (itemLoyaltyView.parent != null) {
            (itemLoyaltyView.parent as ViewGroup).removeView(itemLoyaltyView)
        }
        return itemLoyaltyView
    }


    /**
     * Copies shop parameters into the global CatalogItemsObject. Throws NullPointerException when
     * params, navbar logotype, fastOder, iiko or workTimesOrder is null.
     */
    private fun shopFieldToCatalogItemObject() {
            mShopInfo.params?.allowOutOfStock?.let { CatalogItemsObject.allowOutOfStock = it }
            mShopInfo.params?.logotypes?.home?.let { CatalogItemsObject.loguURL = it }
            CatalogItemsObject.loguURL = mShopInfo.params?.logotypes?.navbar!!
            CatalogItemsObject.deliveries = mShopInfo.deliveries
            CatalogItemsObject.deliveriesTip = mShopInfo.params!!.deliveriesTip
            CatalogItemsObject.fastOrder = mShopInfo.params?.fastOder!!
            CatalogItemsObject.activAiko = mShopInfo.params!!.iiko!!.active
            CatalogItemsObject.cartPickupDiscount = mShopInfo.params?.cartPickupDiscount
            CatalogItemsObject.workTimesOrder = mShopInfo.params?.workTimesOrder!!
            CatalogItemsObject.workTimes = mShopInfo.workTimes
            CatalogItemsObject.orderDiscount = mShopInfo.params?.orderDiskount
            CatalogItemsObject.payment = mShopInfo.params?.payment
            mShopInfo.params?.iiko?.localityId?.let { CatalogItemsObject.cityKladrId = it }
            // The work-time check runs once per activity instance; the flag is set after the first
            // call.
            if (!isShowDialog){
                TimeMeneger(this).checkWorkTime(1)
                isShowDialog = true
            }
            mShopInfo.params?.basketOnButtonText?.let { CatalogItemsObject.basketOnButtonText = it }
            mShopInfo.params?.basketOffButtonText?.let { CatalogItemsObject.basketOffButtonText = it }
            CatalogItemsObject.minimalOrder = mShopInfo.params?.minimalOrder
        }
}
