/*
 * Fetches one info page by the id in the fragment arguments and hands the first returned page to
 * MainActivity.showInfoPagesFragment together with the back-button flag. The fragment itself only
 * runs the request, so its host must be MainActivity for the cast to work. On error, failConnected
 * offers a retry that runs the same request again. The live subscription is kept so onDestroyView
 * can drop it.
 */
package com.sydemex.food_app.ui.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.sydemex.food_app.R
import com.sydemex.food_app.rest.RestService
import com.sydemex.food_app.rest.models.response.shop.infopage.InfoPageResponse
import com.sydemex.food_app.ui.activity.MainActivity
import com.sydemex.food_app.utils.failConnected

import org.androidannotations.annotations.EFragment

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

@EFragment(R.layout.activity_with_container)
open class InfoPageParentFragment : Fragment() {
    lateinit var rest : RestService
    /** The request in flight; onDestroyView drops it, so no answer reaches a detached fragment. */
    private var subscription : Subscription? = null
    companion object {
        private const val ID = "id"
        private const val ISSHOWBACKBTN = "isShowBackBtn"

        /**
         * Both values travel in the arguments, and getInfopage reads them on every call, including
         * retries.
         */
        fun newInstance(id : String, isShowBackBtn : Boolean): InfoPageParentFragment{
            val bundle = Bundle()
            bundle.putString(ID, id)
            bundle.putBoolean(ISSHOWBACKBTN, isShowBackBtn)
            val fragment = InfoPageParentFragment_.builder().build()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The service must be assigned before getInfopage runs, because the field is lateinit.
        rest = RestService()
        getInfopage()
    }

    fun getInfopage() {
        val id = arguments.getString(ID)
        val isShowBackBtn = arguments.getBoolean(ISSHOWBACKBTN)

        // Each call replaces the stored subscription, so onDestroyView cancels only the latest
        // request. An empty infoPages list does nothing.
        subscription = rest.getInfoPage(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result : InfoPageResponse ->
                            result.infoPages.firstOrNull()?.also {
                                (activity as MainActivity).showInfoPagesFragment(it, isShowBackBtn)
                            }

                        },
                        { _ : Throwable ->
                            // Offer a retry that reloads the page
                            failConnected({
                                // The retry reads the arguments again and sends a fresh request.
                                getInfopage()
                            }, context)
                        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscription?.unsubscribe()
    }
}
