/*
 * Builds a full-screen dimmed overlay listing contact buttons, each shown as a title and a remote
 * icon, and opens the matching app or link when a row is tapped. getView must run first: it builds
 * the view tree, hides it and stores it in rootVoew, which visebleLayout and goneLayout later show
 * and hide with animations. The icon views are collected in listButton so both animations can play
 * on them together. A tapped row passes its Button to openSocilaApp, which dispatches on type.
 * Link-type buttons go through checkSbLink, which picks Telegram, WhatsApp, a phone call or a
 * plain view intent from the value's prefix, and falls back to a store page when the messenger app
 * is missing.
 */
package com.sydemex.food_app.view

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.telephony.PhoneNumberUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.sydemex.food_app.R
import com.sydemex.food_app.rest.models.response.shop.Button

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.setMargin
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.constraint.layout.constraintLayout

class SocialView(val context: Context){

    /**
     * Type values matched in openSocilaApp; a button whose type equals none of these four does
     * nothing when tapped.
     */
    val vk = "sb_vk"
    val fb = "sb_fb"
    val insta = "sb_instagram"
    val sb_link = "sb_link"
    /**
     * Set only by getView; reading it from visebleLayout or goneLayout before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootVoew: View
    /**
     * True from the start to the end of the fade-out, so goneLayout ignores further taps during
     * that time.
     */
    var isRunAnim: Boolean = false

    /**
     * Icon views appended by getView in display order; they receive the in and out animations.
     */
    val listButton: MutableList<View> = arrayListOf()

    fun getView(buttons: List<Button>): View{
        val SocialView = ConstraintLayout(context)

        // Anko's constraintLayout builder adds the new layout as a child of SocialView and returns
        // it; a tap on the dimmed background outside any row closes the overlay.
        rootVoew = SocialView.constraintLayout {
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(context.resources.getColor(R.color.blackout))
            setOnClickListener {
                goneLayout()
            }
            linearLayout {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.RIGHT
                imageView {
                    setOnClickListener {
                        goneLayout()
                    }
                    setImageDrawable(context.resources.getDrawable(R.drawable.ic_cancel))
                }.lparams {
                    width = context.dip(40)
                    height = context.dip(40)
                    setMargin(context.dip(8))
                }
                // Rows are laid out by ascending sort; sortedBy is stable, so buttons with equal
                // sort keep their input order.
                buttons.sortedBy { it.sort }
                        .forEach { btn ->
                            linearLayout {
                                orientation = LinearLayout.HORIZONTAL
                                gravity = Gravity.CENTER_VERTICAL
                                setOnClickListener {
                                    openSocilaApp(btn)
                                }

                                textView {
                                    text = btn.title
                                    textSize = 16f
                                    textColor = context.resources.getColor(R.color.white)
                                }
                                imageView {
                                    adjustViewBounds = true
                                    // Glide loads the icon asynchronously, so the image may appear
                                    // after the overlay is already shown.
                                    Glide.with(context).load(btn.icon).into(this)
                                    listButton.add(this)
                                }.lparams {
                                    width = context.dip(40)
                                    height = context.dip(40)
                                    setMargin(context.dip(8))
                                }
                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                            }
                        }
            }.lparams {
                width = wrapContent
                height = matchParent
                // Pins the column to the right edge, and since each row adds its title before its
                // icon, titles sit to the left of their icons.
                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        // Starts hidden; visebleLayout reveals it.
        rootVoew.visibility = View.GONE
        return rootVoew

    }


    fun visebleLayout(){
        rootVoew.visibility = View.VISIBLE
        // One Animation instance is shared by every icon, so they all animate in together.
        val animAlpha = AnimationUtils.loadAnimation(context, R.anim.anim_phone_btn_in)
        listButton.forEach { it.startAnimation(animAlpha) }
    }

    private fun goneLayout(){
        // Skips while a fade-out is running; without this check, a second tap would restart both
        // animations.
        if(!isRunAnim){
            val outAnimPhoneBtn = AnimationUtils.loadAnimation(context, R.anim.anim_phone_btn_out)
            val extinction = AnimationUtils.loadAnimation(context, R.anim.extinction)
            listButton.forEach { it.startAnimation(outAnimPhoneBtn) }
            // The listener drives the state: on start it sets isRunAnim and blocks background
            // clicks, and on end it hides the overlay and restores both.
            extinction.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    rootVoew.visibility = View.GONE
                    isRunAnim = false
                    rootVoew.isClickable = true
                }

                override fun onAnimationStart(animation: Animation?) {
                    isRunAnim = true
                    rootVoew.isClickable = false
                }
            })
            rootVoew.startAnimation(extinction)
        }
    }

    internal fun openSocilaApp(button: Button) {
        // vk, fb and insta all open value as a view URI with no catch, so a URI that no app
        // handles throws ActivityNotFoundException.
        when (button.type) {
            vk -> {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(button.value)
                context.startActivity(i)
            }
            fb -> {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(button.value)
                context.startActivity(i)
            }
            insta -> {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(button.value)
                context.startActivity(i)
            }
            sb_link -> {
              checkSbLink(button)
            }
        }
    }

    private fun checkSbLink(button: Button){

        // the kind of link is recognized by its first seven characters
        when(button.value?.take(7)){
            "tg://re" -> {
                // A null value makes take return null and land in else, so value is non-null in
                // this branch and the two below.
                openTelegramm(button.value!!)
            }
            "whatsap" -> {
                // Drops the first 23 characters and passes the rest as the phone number; a value
                // shorter than 23 characters throws StringIndexOutOfBoundsException.
                openWhatsApp(button.value!!.substring(23))
            }
            "marketA" -> {
                val i = Intent(Intent.ACTION_VIEW)
                // Applies the same 23-character cut and prefixes tel:, so the view intent opens
                // the dialer with that number.
                i.data = Uri.parse("tel:" + button.value!!.substring(23))
                context.startActivity(i)
            }
            else ->{
                // Any failure here, such as no app handling the URI or a null value, shows a short
                // toast instead of crashing.
                try {
                    var i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(button.value)
                    context.startActivity(i)

                }catch (e: Exception) {
                    Toast.makeText(context, "Ошибка", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun openTelegramm(link: String){
        // When Telegram is absent, the user gets a toast and the store page for it instead of the
        // link.
        val isInstall = installedOrNot("org.telegram.messenger")
        if(isInstall){
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            context.startActivity(intent)
        }else{
            val uri = Uri.parse("market://details?id=org.telegram.messenger")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            Toast.makeText(context,context.resources.getString(R.string.telegramm_not_installed),Toast.LENGTH_LONG).show()
            context.startActivity(goToMarket)
        }
    }

    private fun installedOrNot(uri: String): Boolean {
        val pm = context.packageManager
        var appInstalled = false
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed; only
            // that outcome yields false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            appInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
            appInstalled = false
        }
        return appInstalled
    }

    private fun openWhatsApp(phone: String){
        var phoneNum = PhoneNumberUtils.stripSeparators(phone)
        val pack = "com.whatsapp"
        val isWhatsappInstalled = installedOrNot(pack)

        if (isWhatsappInstalled) {
            phoneNum = phoneNum.replace("+", "").replace(" ", "")

            val sendIntent = Intent("android.intent.action.MAIN")
            sendIntent.putExtra("jid", "$phoneNum" + "@s.whatsapp.net")//phone number without "+" prefix
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Здравствуйте ")
            // The MAIN action set at construction is replaced here, so the result is a plain-text
            // send limited to the WhatsApp package, with the jid extra attached.
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.setPackage("com.whatsapp")
            sendIntent.type = "text/plain"
            context.startActivity(sendIntent)

        } else {
            // When WhatsApp is missing, the user sees a toast and then the store page for it.
            val uri = Uri.parse("market://details?id=$pack")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            Toast.makeText(context, "WhatsApp не установлен", Toast.LENGTH_LONG).show()
            context.startActivity(goToMarket)
        }

    }

}
