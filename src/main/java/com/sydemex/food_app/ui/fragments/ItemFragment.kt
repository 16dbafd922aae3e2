/*
 * Shows one catalog item as pages of photos, a title, an HTML description, a list of parameters, a
 * favorites heart and one row per modificator group. onCreate reads the item from the fragment
 * arguments into commonItem and chosenItem. onCreateView finds the views, then bindGeneral sets up
 * the heart and the parameter rows, and bind fills in the content that changes with each variant.
 * Choices come back through onActivityResult. A group choice updates the modificator flags on
 * commonItem, saves the item to the cart preferences and rebinds the host ItemActivity. A
 * parameter choice, from the chooser activity or from an inline selector, is added to
 * chosenParams. Those choices then narrow commonItem.mergeItems to one variant, which is bound and
 * reported through OnItemChangedListener.
 */
package com.sydemex.food_app.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.sydemex.food_app.Constants
import com.sydemex.food_app.R
import com.sydemex.food_app.adapters.PictureFragmentAdapter
import com.sydemex.food_app.models.ChooseGroupItemModel
import com.sydemex.food_app.rest.models.response.shop.catalog.Photo
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Item
import com.sydemex.food_app.rest.models.response.shop.catalog.category.Modificator
import com.sydemex.food_app.rest.models.response.shop.catalog.category.merge.MergeParam
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.ChooseGroupItemActivity
import com.sydemex.food_app.ui.activity.ChooseParamActivity_
import com.sydemex.food_app.ui.activity.ImageActivity
import com.sydemex.food_app.ui.activity.ItemActivity
import com.sydemex.food_app.ui.fragments.drawer.BaseFragment
import com.sydemex.food_app.ui.fragments.item.ItemParameterView
import com.sydemex.food_app.ui.fragments.item.ItemParameterViewListener
import com.sydemex.food_app.ui.fragments.item.RadioButtonParameterView
import com.sydemex.food_app.utils.dipUtil
import com.sydemex.food_app.utils.getBackgroundDrawableStateList
import com.sydemex.food_app.utils.makeToast
import com.sydemex.food_app.view.ViewGroupItem
import com.viewpagerindicator.CirclePageIndicator

class ItemFragment : BaseFragment(), ItemParameterViewListener {

    protected lateinit var picturesViewPager: ViewPager
    protected lateinit var pagerIndicator: CirclePageIndicator

    protected lateinit var itemQuantityText: TextView

    protected lateinit var quantityLayout: LinearLayout

    protected lateinit var multiItemsLayout: LinearLayout
    protected lateinit var description: WebView
    protected lateinit var detailsLayout: LinearLayout
    protected lateinit var title: TextView

    protected lateinit var favoriteImage: ImageView

    /**
     * Assigned in onAttach by casting the host context, so the host must implement
     * OnItemChangedListener or attaching throws a ClassCastException.
     */
    protected lateinit var onItemChangedListener: OnItemChangedListener
    /**
     * The variant currently displayed. It starts from the argument parcel, bind replaces it, and
     * onActivityResult replaces it again when a parameter choice matches a merge item.
     */
    var chosenItem: Item? = null
    /**
     * The base item. Its modificators, mergeParams and mergeItems feed every group and parameter
     * choice, and the group-result path writes modificator selections back into it.
     */
    lateinit var commonItem: Item

    protected lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance must have put an Item under KEY. Otherwise the double-bang on arguments or
        // the non-null assignment throws.
        commonItem = arguments!!.getParcelable(KEY)
        chosenItem = arguments!!.getParcelable(KEY)
        setColors(Preferences.getColors(activity!!))
    }

    override fun onResume() {
        super.onResume()
        // Reassigns commonItem from the argument bundle on every resume, so later result handling
        // uses whatever object the bundle returns at that point.
        commonItem = arguments!!.getParcelable(KEY)
    }
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Runs before onCreate, so the listener is set before any parameter result can call
        // onItemChanged.
        onItemChangedListener = context as OnItemChangedListener
    }
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView =  inflater!!.inflate(R.layout.fragment_item, container, false)
        initView(rootView)
        // bindGeneral runs only once, here, so parameter rows are never rebuilt. Later variant
        // changes go through bind alone, plus the tag lookup in onActivityResult.
        bindGeneral(commonItem)
        bind(commonItem)

        // One clickable row per modificator group
        if (chosenItem!!.modificators != null) {
            // The group names come from chosenItem, but each click filters commonItem.modificators
            // at click time. That way the chooser receives the isSelected flags written back by
            // earlier results.
            for (name in getGroupList()) {
                val viewGroupItem = ViewGroupItem(context!!)
                viewGroupItem.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val list = commonItem.modificators.filter { it.group_name == name }
                        ChooseGroupItemActivity.startActivityForResult(this@ItemFragment, ChooseGroupItemModel(list))
                    }
                })

                viewGroupItem.setTitle(name)
                // Every child of group_conteiner is a ViewGroupItem, and onActivityResult relies
                // on this when it casts each child.
                rootView.findViewById<LinearLayout>(R.id.group_conteiner).addView(viewGroupItem)
            }
        }

        return rootView
    }

    /**
     * Collects the distinct group names in first-seen order. For example, modificators in groups
     * A, B, A give the list [A, B].
     */
    private fun getGroupList(): List<String> {
        val lisr = arrayListOf<String>()
        for (item in chosenItem!!.modificators) {
            if (!lisr.contains(item.group_name))
                lisr.add(item.group_name)
        }
        return lisr;
    }


    private fun initView(view: View?) {

        picturesViewPager = view!!.findViewById(R.id.picturesViewPager) as ViewPager
        pagerIndicator = view.findViewById(R.id.pagerIndicator) as CirclePageIndicator
        title = view.findViewById(R.id.title) as TextView
        itemQuantityText = view.findViewById(R.id.itemQuantityText) as TextView

        quantityLayout = view.findViewById(R.id.quantityLayout) as LinearLayout
        multiItemsLayout = view.findViewById(R.id.multiItemsLayout) as LinearLayout
        description = view.findViewById(R.id.description) as WebView
        description.getSettings().setDefaultTextEncodingName("utf-8")
        detailsLayout = view.findViewById(R.id.detailsLayout) as LinearLayout

        favoriteImage = view.findViewById(R.id.favoriteImage) as ImageView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A disabled cart hides both the heart and the quantity row. An enabled favorites flag
        // then shows the heart again, so the favorites setting wins for the heart.
        if (!Preferences.isCartEnabled(context!!)) {
            favoriteImage.visibility = View.GONE
            quantityLayout.visibility = View.GONE

        }
        if (Preferences.isFavoritesEnabled(context!!)) {
            favoriteImage.visibility = View.VISIBLE
        }
    }

    override fun setupToolbar() {

    }

    /**
     * Combines the plain and pressed hearts into one state drawable, so toggling
     * favoriteImage.isActivated alone switches the image. API 21 and later resolve the drawables
     * against the context theme.
     */
    override fun applyColors() {
        val heart: Drawable
        val activeHeart: Drawable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            heart = resources.getDrawable(R.drawable.favourite, context!!.getTheme())
            activeHeart = resources.getDrawable(R.drawable.favourite_pressed, context!!.getTheme())
        } else {
            heart = resources.getDrawable(R.drawable.favourite)
            activeHeart = resources.getDrawable(R.drawable.favourite_pressed)
        }

        val colorStateList = getBackgroundDrawableStateList(heart, activeHeart)

        favoriteImage.setImageDrawable(colorStateList)
    }

    /**
     * Takes mergeParams from commonItem, so any variant chosen from mergeItems still carries the
     * selector definitions.
     */
    fun bind(model: Item) {
        chosenItem = model
        chosenItem?.mergeParams = commonItem.mergeParams
        val name = model.name
        // Falls back to title only when name is null.
        title.text = name ?: model.title

        var s = model.description
        // Turns plain text into HTML breaks and spacing. For example, "a\r\nb\tc" becomes
        // "a<br>b&nbsp;&nbsp;c" before it is loaded with a null base URL.
        s = s.replace("\r\n", "<br>")
        s = s.replace("\t", "&nbsp;&nbsp;")
        description.loadDataWithBaseURL(null, s, "text/html", null, null);
        // Photos without a URL are dropped here, because setupPicturesViewer dereferences every
        // url it receives.
        var photos = model.photos?.filter { it.url != null }
        setupPicturesViewer(photos)

        // Hidden unconditionally on each bind, whatever onViewCreated decided.
        quantityLayout.visibility = View.GONE

        itemQuantityText.text = model.quantity.toString() + " " + getString(R.string.pc)
    }
    /**
     * The heart click flips the stored favorite state, shows a matching toast and sets RESULT_OK
     * on the host activity, so the screen that started it can see that something changed.
     */
    fun bindGeneral(model: Item) {
        favoriteImage.isActivated = Preferences.isInFavorites(context!!, model)

        favoriteImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Preferences.isInFavorites(context!!, model)) {
                    Preferences.removeFromFavorites(context!!, model)
                    makeToast(context!!, R.string.removed_from_favorites)

                    favoriteImage.isActivated = false
                } else {
                    Preferences.saveToFavorites(context!!, model)
                    makeToast(context!!, R.string.added_to_favorites)
                    favoriteImage.isActivated = true
                }
                activity!!.setResult(Activity.RESULT_OK)
            }
        })

        model.params?.forEach { param ->

            val paramTitle = TextView(context!!)
            paramTitle.text = param.param
            // The title gets 24dp of space above and 6dp below, with the size in sp so it follows
            // the user's font scale.
            val dp = context!!.dipUtil(24)
            paramTitle.setPaddingRelative(0, dp,
                    0, context!!.dipUtil(6))
            paramTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            multiItemsLayout.addView(paramTitle)

            // Parameters with several merge values get a selector instead of plain text
            val mergeParam = model.mergeParams?.firstOrNull { mergeParam -> mergeParam.param == param.param && mergeParam.values.size > 1 }

            if (mergeParam != null) {
                val paramValueSwitch = RadioButtonParameterView(context!!)
                paramValueSwitch.setParameters(mergeParam, this)
                // Tagged with the parameter id so onActivityResult can find this view again
                // through findViewWithTag.
                paramValueSwitch.tag = mergeParam.paramId

                multiItemsLayout.addView(paramValueSwitch)
            } else {
                val paramValueText = TextView(context!!)
                // Same id-tag convention as the selector. onActivityResult updates this TextView's
                // text when a value for this parameter is chosen somewhere else.
                paramValueText.tag = param.paramId
                paramValueText.text = param.value
                paramValueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                multiItemsLayout.addView(paramValueText)
            }


        }
    }

    /**
     * Adds one page per photo. A null or empty list gives a single page with an empty URL, and the
     * indicator is hidden when there are zero or one real photos.
     */
    fun setupPicturesViewer(urls: List<Photo>?) {
        val pictureAdapter = PictureFragmentAdapter(childFragmentManager)
        var counItem = 0
        if (urls != null && urls.isNotEmpty()) {
            for (url in urls) {
                pictureAdapter.add(PictureFragment.newInstance(url = url.url!!))
                counItem++
            }
        } else {
            pictureAdapter.add(PictureFragment.newInstance(url = ""))
        }

        if (counItem <= 1) {
            pagerIndicator.visibility = View.INVISIBLE
        }

        // Opens ImageActivity with the URL of the page now showing under "keyUrl". When there are
        // no photos, the bundle carries no URL.
        pictureAdapter.setClickListener(object : PictureFragmentAdapter.PictureClickListener {
            override fun onPictureClicked() {
                val i = Intent(context, ImageActivity::class.java)
                val b = Bundle()
                if (urls != null && urls.isNotEmpty()) {
                    b.putString("keyUrl", urls[picturesViewPager.currentItem].url)
                }
                i.putExtras(b)
                startActivity(i)
            }
        })

        // The full display width in pixels is the base width for the height calculations below.
        var wm = activity!!.windowManager
        var display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x

        picturesViewPager.adapter = pictureAdapter

        // Resize the pager to the aspect ratio of the current photo ("width*height"); the listener
        // of an earlier bind, with its own photo list, goes first.
        picturesViewPager.clearOnPageChangeListeners()
        picturesViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // position indexes urls directly, so pages must match urls one to one, which holds only when
            // real photos were added.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (urls != null && urls.isNotEmpty()) {

                    // Expects "width*height" with two integers. A value with no "*" or with
                    // non-numeric parts throws inside the scroll callback.
                    val dimension = urls[position].dimension.split("*")
                    var photoX: Int = Integer.valueOf(dimension[0])
                    var photoY: Int = Integer.valueOf(dimension[1])

                    if (photoX == photoY) {
                        var params: ViewGroup.LayoutParams = picturesViewPager.getLayoutParams()
                        params.height = width
                        picturesViewPager.setLayoutParams(params)
                    } else {
                        // For example, "800*600" on a 1080-pixel-wide screen gives 600/800 = 0.75,
                        // so the pager becomes 810 pixels tall. A square photo skips the division
                        // and uses the width itself.
                        val kef: Double = photoY.toDouble() / photoX.toDouble()
                        var params: ViewGroup.LayoutParams = picturesViewPager.getLayoutParams()
                        params.height = (width * kef).toInt()
                        picturesViewPager.setLayoutParams(params)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Bound after the adapter is set, so the indicator sees the new page count.
        pagerIndicator.setViewPager(picturesViewPager)
    }

    /**
     * Sends the MergeParam as JSON under "jsonScopeItemsContainer". The result returns under
     * REQUEST_PARAMS with "param_id" and "value_id" extras, the same keys onParameterValueChanged
     * builds.
     */
    private fun startChooseParamActivity(mergeParam: MergeParam) {
        val intent = Intent(context, ChooseParamActivity_::class.java)
        intent.putExtra("jsonScopeItemsContainer", Gson().toJson(mergeParam))
        startActivityForResult(intent, Constants.REQUEST_PARAMS)
    }


    // Handled the same way as a result from the parameter chooser
    override fun onParameterValueChanged(parameterId: Long, valueId: Long) {
        val i = Intent()
        i.putExtra("param_id", parameterId)
        i.putExtra("value_id", valueId)
        // Feeds the inline selector's choice through REQUEST_PARAMS so it takes the same filtering
        // and rebinding path as a value picked in the chooser activity.
        onActivityResult(Constants.REQUEST_PARAMS, Activity.RESULT_OK, i)
    }

    /**
     * Maps parameter id to chosen value id. It builds up over the fragment's life, and a later
     * choice for the same parameter replaces the earlier one.
     */
    private val chosenParams = HashMap<Long, Long>()


    /**
     * Linear search by id that returns the first match, or null when no modificator has that id.
     */
    fun getModificatorFromId(id: Int, results: List<Modificator>): Modificator? {
        for (item in results) {
            if (item.id == id) return item
        }
        return null
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result with no intent clears every modificator selection on commonItem and rebinds the
        // host, which must be an ItemActivity.
        if (data == null) {
            for (modificator in commonItem.modificators) modificator.isSelected = false
            (activity as ItemActivity).bind(commonItem)
        } else {

            if (requestCode == ChooseGroupItemActivity.CHOOSE_ITEM_REQUEST && resultCode == Activity.RESULT_OK) {
                // The returned list must be non-empty, since its first element's group_name picks
                // out the matching row.
                val chosenGroup = data.extras!![ChooseGroupItemActivity.MODELS_RESULT_EXTRAS] as ChooseGroupItemModel
                val myQB = rootView.findViewById<LinearLayout>(R.id.group_conteiner)
                for (i in 0 until myQB.getChildCount()) {
                    val vgi = rootView.findViewById<LinearLayout>(R.id.group_conteiner).getChildAt(i) as ViewGroupItem
                    if (vgi.getTitle().equals(chosenGroup.list[0]!!.group_name)) {
                        val checkModificator = chosenGroup.list.filter { item -> item.isSelected }
                        vgi.setSelectedCount(checkModificator.size)
                        var vlu = 0;
                        for (obj in checkModificator) {
                            // Every selected modificator must have a price. For example, two
                            // selected at 50 and 30 set the row to count 2 and price "80".
                            vlu += obj.price!!
                        }
                        vgi.setPrice(vlu.toString())
                        for (modificator in commonItem.modificators) {
                            if (modificator.group_name == chosenGroup.list[0]!!.group_name) {
                                // Selection flags are copied back by id, and only within the
                                // chosen group. Modificators missing from the returned list keep
                                // their old flag.
                                val item = getModificatorFromId(modificator.id, chosenGroup.list)
                                if (item != null)
                                    modificator.isSelected = item.isSelected
                            }
                        }

                    }

                }

                // The updated commonItem is saved to the cart preferences before the host rebinds
                // with it.
                Preferences.updateCartItem(context!!, commonItem)
                (activity as ItemActivity).bind(commonItem)

            }

            if (requestCode == Constants.REQUEST_PARAMS && resultCode == Activity.RESULT_OK) {
                // A missing extra reads as 0, which is then stored like any other id.
                val paramId = data.getLongExtra("param_id", 0)
                val valueId = data.getLongExtra("value_id", 0)

                chosenParams[paramId] = valueId

                // Requires mergeItems to be non-null whenever a REQUEST_PARAMS result arrives.
                var alternatives: List<Item> = commonItem.mergeItems!!.toMutableList()

                // Keep only the variants matching every chosen parameter value
                chosenParams.keys.forEach { key ->
                    val value = chosenParams[key]
                    // A variant survives only if it has the parameter and the value matches. For
                    // example, with {1→10, 2→20}, a variant that lacks parameter 2 gets null,
                    // which is not 20, so it is dropped.
                    alternatives = alternatives.filter { alternative -> alternative.params.firstOrNull { it.paramId == key }?.valueId == value }
                }


                if (alternatives.isEmpty()) {
                    AlertDialog.Builder(context!!)
                            .setMessage(R.string.not_found)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setNeutralButton(android.R.string.ok) { dialog, which ->
                                /*do nothing*/
                            }
                            .show()
                } else {
                    // When several variants match, the first one in mergeItems order is shown.
                    chosenItem = alternatives[0]
                    chosenItem?.mergeParams = commonItem.mergeParams
                    bind(chosenItem!!)

                    // Finds the row built by bindGeneral for this parameter through its id tag.
                    val paramView = view?.findViewWithTag<View>(paramId)

                    // A plain TextView row gets the display text of the chosen value from
                    // commonItem.mergeParams. A row that is an ItemParameterView is left
                    // untouched.
                    if (paramView !is ItemParameterView) {
                        val mergeParam = commonItem.mergeParams?.firstOrNull { it.paramId == paramId }
                        val stringValue = mergeParam?.values?.firstOrNull { it.valueId == valueId }?.value
                        if (paramView != null) {
                            (paramView as TextView).text = stringValue
                        }
                    }

                    // Reports the newly bound variant to the host after the views are updated.
                    onItemChangedListener.onItemChanged(chosenItem!!)
                }
            }

        }
    }

    /**
     * newInstance and onCreate share KEY: the item is put into the arguments bundle under it and
     * read back from there.
     */
    companion object {
        const val KEY = "KEY"
        @JvmStatic
        fun newInstance(item: Item): ItemFragment {
            val args = Bundle()
            val fragment = ItemFragment()
            args.putParcelable(KEY, item)
            fragment.setArguments(args)
            return fragment
        }

    }


    interface OnItemChangedListener {
        fun onItemChanged(item: Item)
    }

    interface selectOption {
        fun selectOption(item: Item)
    }
}
