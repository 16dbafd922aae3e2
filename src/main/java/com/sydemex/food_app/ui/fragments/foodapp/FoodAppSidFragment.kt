/*
 * Lets the user enter an eight-character SID, saves it to preferences and opens MainActivity_. The
 * watcher is attached before the saved SID is put into the field, so setText already triggers
 * afterTextChanged and the next button starts enabled or disabled to match.
 */
package com.sydemex.food_app.ui.fragments.foodapp

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.arellomobile.mvp.MvpAppCompatFragment
import com.sydemex.food_app.R
import com.sydemex.food_app.storage.Preferences
import com.sydemex.food_app.ui.activity.MainActivity_

import org.androidannotations.annotations.EFragment

@EFragment(R.layout.fragment_food_app_sid)
open class FoodAppSidFragment : MvpAppCompatFragment() {

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view.findViewById<AppCompatEditText>(R.id.fodAppSidEditText).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(text: Editable) {
                // The button is enabled only at exactly 8 characters, so 7 or 9 leave it disabled.
                this@FoodAppSidFragment.view.findViewById<AppCompatButton>(R.id.nextButtonFodApp).isEnabled = text.length == 8
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        this.view.findViewById<AppCompatEditText>(R.id.fodAppSidEditText).setText(Preferences.getSid(context))
        this.view.findViewById<AppCompatButton>(R.id.nextButtonFodApp).setOnClickListener {
            // The text is saved exactly as it stands when clicked, and the watcher allows a click
            // only while it has eight characters.
            Preferences.saveSid(context, this.view.findViewById<AppCompatEditText>(R.id.fodAppSidEditText).text.toString())
            startActivity(Intent(context, MainActivity_::class.java))
        }
    }

}
