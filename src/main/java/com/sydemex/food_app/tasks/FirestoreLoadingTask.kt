/*
 * Loads settings from one fixed Firestore document and completes from its completion listener. On
 * success, it copies the fields named in SplashActivity.requestedDataFromFB. On a failed read, the
 * result gets the default API and scope URLs from string resources instead.
 */
package com.sydemex.food_app.tasks

import android.content.res.Resources
import android.os.Bundle

import com.google.firebase.firestore.FirebaseFirestore
import com.sydemex.food_app.R
import com.sydemex.food_app.logger.LogUtils
import com.sydemex.food_app.ui.activity.SplashActivity

class FirestoreLoadingTask (
    private val resources: Resources
) : Task() {

    override fun execute(onCompleteListener: (Bundle) -> Unit) {
        val db = FirebaseFirestore.getInstance()
        val settings = db.document("/AppSettings/InternalSettings/AndroidProd/AppSettings")
        settings.get().addOnCompleteListener {
            LogUtils.log("$this onCompleteListener")
            // Defaults are written only on failure; a successful read without api_url leaves that
            // key out.
            if (!it.isSuccessful){
                LogUtils.log("$this !it.isSuccessful")
                result.putString("api_url", resources.getString(R.string.default_api_url))
                result.putString("scope_url", resources.getString(R.string.default_scope_api_url))

                completedAndInvoke(onCompleteListener)
            } else {
                LogUtils.log("$this onCompleteListener")
                val document = it.result
                val documentBundle = Bundle()
                SplashActivity.requestedDataFromFB.forEach {
                    // Keys missing from the document are skipped; a field holding null counts as
                    // present and becomes the string "null".
                    if(document.contains(it)){
                        if(it == "access_codes"){
                            // Throws ClassCastException if access_codes is not stored as a list.
                            val arrayList  = document[it] as ArrayList<String>
                            documentBundle.putStringArrayList("access_codes", arrayList)
                        } else {
                            documentBundle.putString(it, document[it].toString())
                        }
                    }
                }

                result.putAll(documentBundle)

                completedAndInvoke(onCompleteListener)
            }
        }
    }
}
