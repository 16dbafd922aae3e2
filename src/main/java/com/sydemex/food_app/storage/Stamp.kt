/*
 * Stores a stamp string in Preferences in the form produced by Crypto.encrypt and gives it back
 * through Crypto.decrypt. encrypt and getStamp use the same preference, so they round-trip.
 */
package com.sydemex.food_app.storage

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import com.sydemex.food_app.utils.Crypto

import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.spec.AlgorithmParameterSpec
import java.util.Calendar

import javax.security.auth.x500.X500Principal

object Stamp {

    private const val ALIAS = "stamp"
    private const val ANDROID_KEY_STORE = "AndroidKeyStore"
    private const val ALGORITHM = "RSA"
    private const val COMMON_NAME = "FoodApp"
    private const val ORGANIZATION = "ExampleOrg"

    private var keystore: KeyStore? = null

    private fun initKeystore() {
        if (keystore == null) {
            keystore = KeyStore.getInstance(ANDROID_KEY_STORE)
            keystore?.load(null)
        }
    }

    private fun createNewKey(context: Context) {
        initKeystore()
        val store = keystore ?: throw NullPointerException()
        if (!store.containsAlias(ALIAS)) {
            val spec: AlgorithmParameterSpec
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                spec = KeyGenParameterSpec.Builder(
                    ALIAS,
                    KeyProperties.PURPOSE_DECRYPT
                )
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .build()
            } else {
                val start = Calendar.getInstance()
                val end = Calendar.getInstance()
                end.add(Calendar.YEAR, 10)

                spec =
                    KeyPairGeneratorSpec.Builder(context).setAlias(ALIAS).setSubject(X500Principal("CN=$COMMON_NAME, O=$ORGANIZATION"))
                        .setSerialNumber(BigInteger.ONE).setStartDate(start.time)
                        .setEndDate(end.time).build()
            }

            val generator = KeyPairGenerator.getInstance(ALGORITHM, ANDROID_KEY_STORE)
            generator.initialize(spec)
            generator.generateKeyPair()
        }
    }

    fun encrypt(stamp: String, context: Context) {
        Preferences.saveEncryptedStamp(Crypto.encrypt(stamp), context)
    }

    fun getStamp(context: Context): String? {
        // When Preferences yields null, Crypto.decrypt is not called and null is returned.
        return Preferences.getEncryptedStamp(context)?.let { Crypto.decrypt(it) }
    }

}
