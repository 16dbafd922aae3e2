/*
 * Shows an info page in a WebView, built either from an InfoPageModel passed as Gson JSON or from
 * a page id that the presenter fetches. onViewCreated binds the JSON model at once if present,
 * then calls getInfopage, which asks the presenter only when an id argument exists; a failed fetch
 * retries the same call through failConnected. bind sets the title, enables JavaScript, installs
 * the clients and loads the link. File uploads pass through shared state: the chrome client saves
 * the WebView's callback in mUploadMessage and starts a picker, and onActivityResult hands the
 * chosen Uri back to that callback.
 */
package com.sydemex.food_app.ui.fragments.drawer

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.google.gson.Gson
import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.presenters.InfoPagePresenter
import com.sydemex.food_app.mvp.views.InfoPageView
import com.sydemex.food_app.rest.models.response.shop.infopage.InfoPageModel
import com.sydemex.food_app.ui.activity.InfoPageActivity
import com.sydemex.food_app.ui.activity.MainActivity
import com.sydemex.food_app.ui.activity.MainActivity_
import com.sydemex.food_app.utils.changeColor
import com.sydemex.food_app.utils.failConnected
import com.sydemex.food_app.utils.setColor
import com.sydemex.food_app.utils.MyWewbViewClient

import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_web_info_page)
open class InfoPageWebFragment : BaseFragment(), InfoPageView {
    private val FILECHOOSER_RESULTCODE = 1
    companion object {

        private val ISSHOWBACKBTN = "isShowBackBtn"
        private var KEY = "key"
        private var ID = "id"

        /**
         * The model is serialized to JSON so it fits in the Bundle; with no ID argument,
         * getInfopage makes no request and the page comes only from this model.
         */
        fun newInstance(infoPage: InfoPageModel, isShowBackBtn: Boolean): InfoPageWebFragment {
            val args = Bundle()
            val gson = Gson()
            val infoPageStr = gson.toJson(infoPage)
            args.putString(KEY, infoPageStr)
            args.putBoolean(ISSHOWBACKBTN, isShowBackBtn)
            val fragment = InfoPageWebFragment_
                    .builder()
                    .build()
            fragment.arguments = args
            return fragment
        }


        /**
         * Only the id is stored, so onViewCreated skips bind and the page depends on the
         * presenter; ISSHOWBACKBTN is absent, so getBoolean returns false and the menu icon is
         * used.
         */
        fun newInstance(infoPageId: Long): InfoPageWebFragment {
            val args = Bundle()
            args.putLong(ID, infoPageId)
            val fragment = InfoPageWebFragment_
                    .builder()
                    .build()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Must match the code passed to startActivityForResult in onShowFileChooser, or picker results
     * are ignored.
     */
    internal var PICKFILE_REQUEST_CODE = 123
    /**
     * Set in onShowFileChooser and read in onActivityResult; each new chooser request replaces the
     * previous callback.
     */
    private var mUploadMessage: ValueCallback<Array<Uri>>? = null

    @InjectPresenter lateinit var presenter: InfoPagePresenter


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == PICKFILE_REQUEST_CODE) {

            // Picked file goes back to the web page; null when nothing was picked
            val resultsArray =

                    if ((intent == null || resultCode != Activity.RESULT_OK) ) null

                    else intent.data?.let { arrayOf(it) }

            // The WebView is given an answer even on cancel, because it waits for its chooser
            // callback to be resolved. A fragment recreated while the picker was open has no
            // callback to answer.
            mUploadMessage?.onReceiveValue(resultsArray)

        }
    }

    /**
     * The lambda passed to failConnected re-runs getInfopage; context!! throws if the fragment is
     * detached.
     */
    override fun failGetInfoPage() {
        { getInfopage() }.failConnected(context!!)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws if the fragment was built without one of the newInstance factories.
        val json = arguments!!.getString(KEY)
        if (json != null) {
            val model = Gson().fromJson(json, InfoPageModel::class.java)
            bind(model)
        }
        // Runs even after bind; it does nothing for model-only instances because they carry no ID.
        getInfopage()
    }

    fun getInfopage(){
        // -1 marks a missing ID, so a stored id of -1 is never requested.
        val id = arguments!!.getLong(ID, -1)
        if (id != -1L) {
            presenter.getInfoPage(id.toString())
        }
    }

    override fun onPageReceived(infoPage: InfoPageModel) {
    }

    override fun setupToolbar() {
        // The toolbar is set before either branch runs, because both branches read the toolbar
        // property.
        setToolbar(view?.findViewById<Toolbar>(R.id.fragmentToolbar) as Toolbar)
        val isShowBackBtn =  arguments!!.getBoolean(ISSHOWBACKBTN)

        if(isShowBackBtn){
            setToolbar(view?.findViewById<Toolbar>(R.id.fragmentToolbar) as Toolbar)

            val menuDrawable: LayerDrawable


            // The overload that takes a theme needs Lollipop; older versions use the one without a
            // theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                menuDrawable = resources.getDrawable(R.drawable.back_btn_with_backgraund, context!!.theme) as LayerDrawable
            } else {
                menuDrawable = resources.getDrawable(R.drawable.back_btn_with_backgraund) as LayerDrawable
            }
            // Layer 0 is tinted with the navbar color and layer 1 with the toolbar element color;
            // the menu branch swaps these. The cast fails if the resource is not a layer list.
            val background = (menuDrawable.getDrawable(0))

            background.changeColor(colors.navbarColor)
            val foreground = (menuDrawable.getDrawable(1))
            foreground.changeColor(colors.toolbarElColor)
            toolbar.navigationIcon = menuDrawable

            // Any host that is not MainActivity_ is cast to InfoPageActivity.
            if (activity  is MainActivity_) {
                (activity  as MainActivity_).setSupportActionBar(toolbar)
            }else{
                (activity as InfoPageActivity) .setSupportActionBar(toolbar)
            }
        }else{
            val menuDrawable: LayerDrawable

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                menuDrawable = resources.getDrawable(R.drawable.menu, context!!.theme) as LayerDrawable
            } else {
                menuDrawable = resources.getDrawable(R.drawable.menu) as LayerDrawable
            }

            val background = (menuDrawable.getDrawable(0))

            background.changeColor(colors.toolbarElColor)
            val foreground = (menuDrawable.getDrawable(1))
            foreground.changeColor(colors.navbarColor)
            view!!.findViewById<Toolbar>(R.id.fragmentToolbar).navigationIcon = menuDrawable
            // In the menu branch only MainActivity_ receives the toolbar as its action bar.
            if (activity  is MainActivity_) {
                (activity  as MainActivity_).setSupportActionBar(toolbar)
            }
        }

    }


    fun bind(infoPage: InfoPageModel) {

        // When isShowNavbar is false the title is blanked rather than hidden.
        if(!infoPage.isShowNavbar){
            toolbar.title = ""
        }else{
            toolbar.title = infoPage.title
        }

        val mWebview  = view!!.findViewById<WebView>(R.id.info_page_web_webview)
        val webSetting = mWebview.settings
        // Set before loadUrl so scripts run on the first load.
        webSetting.javaScriptEnabled = true
        view!!.findViewById<WebView>(R.id.info_page_web_webview).webChromeClient = object : WebChromeClient() {
            // Returning true tells the WebView the app owns the chooser and will answer
            // filePathCallback; fileChooserParams are ignored and any MIME type is offered.
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
                mUploadMessage = filePathCallback

                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                startActivityForResult(intent, PICKFILE_REQUEST_CODE)
                return true
            }
        }
        view!!.findViewById<WebView>(R.id.info_page_web_webview).webViewClient = MyWewbViewClient()
        // Loaded last so both clients are in place before the page starts.
        view!!.findViewById<WebView>(R.id.info_page_web_webview).loadUrl(infoPage.link)
    }

    override fun applyColors() {
        val navbarColor = colors.navbarColor
        val tabbarColor = colors.toolbarElColor
        toolbar.background = ColorDrawable(navbarColor)
        toolbar.setTitleTextColor(tabbarColor)
         val colorViews  = ArrayList<Any>()
        colorViews.setColor(colors.buttonColor)
    }

    fun initClickListeners(lat: String?, lng: String?) {
    }


    /**
     * The when has no else branch, so menu items other than home do nothing here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home shows MainActivity's main screen; other hosts (InfoPageActivity) handle it
            // themselves. Returning true consumes every item.
            android.R.id.home -> (activity  as? MainActivity)?.showMainScreen()
        }

        return true
    }

}
