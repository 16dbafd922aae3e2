/*
 * Shows one info page by its id. ready() reads the id from the intent and asks InfoPagePresenter
 * to fetch the page. The presenter answers through onPageReceived, which chooses the display by
 * the page's link. A page without a link goes to InfoPageFragment, a link ending in .pdf goes to
 * an outside viewer, and any other link goes to InfoPageWebFragment.
 */
package com.sydemex.food_app.ui.activity

import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import com.arellomobile.mvp.presenter.InjectPresenter
import com.sydemex.food_app.R
import com.sydemex.food_app.mvp.presenters.InfoPagePresenter
import com.sydemex.food_app.mvp.views.InfoPageView
import com.sydemex.food_app.rest.models.response.shop.infopage.InfoPageModel
import com.sydemex.food_app.ui.fragments.drawer.InfoPageFragment
import com.sydemex.food_app.ui.fragments.drawer.InfoPageWebFragment
import kotlinx.android.synthetic.main.activity_with_container.*
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity

@EActivity(R.layout.activity_with_container)
open class InfoPageActivity : BaseActivity(), InfoPageView {

    @InjectPresenter
    lateinit var presenter: InfoPagePresenter

    /**
     * Left empty, so a failed fetch keeps the container blank with an empty title.
     */
    override fun failGetInfoPage() {

    }

    @AfterViews
    fun ready() {
        val id = intent.getStringExtra(InfoPageFragment.ID)
        presenter.getInfoPage(id)
        setTitle("")
    }

    override fun onPageReceived(infoPage: InfoPageModel) {
        val fragment: Fragment

        if (infoPage.link == null) {
            fragment = InfoPageFragment.newInstance(infoPage, true)

            fragmentContainer.removeAllViews()
            // The fragment is replaced rather than added, so a later onPageReceived swaps the
            // shown page instead of stacking a second one.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, fragment)
                    .commit()

        } else {

            // For example, the link "menu.PDF" matches because case is ignored. The user picks an
            // app in the chooser, and this activity finishes so that back returns to the earlier
            // screen.
            if (infoPage.link!!.endsWith(".pdf", ignoreCase = true)) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(infoPage.link))
                startActivity(Intent.createChooser(intent, getString(R.string.title_open_pdf)))

                finish()
                return
            }
            fragment = InfoPageWebFragment.newInstance(infoPage, true)

            fragmentContainer.removeAllViews()
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, fragment)
                    .commit()
        }
    }
}
