/*
 * Opens RegistrationActivity_ on any click. It builds the Intent from the held button's context
 * but starts it through mainActivity.
 */
package com.sydemex.food_app.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Button

internal class MainActivityLogInViewClick(private val button: Button, private val mainActivity: MainActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(button.context, RegistrationActivity_::class.java)
        mainActivity.startActivity(intent)
    }

}
