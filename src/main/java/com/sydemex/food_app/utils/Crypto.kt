/*
 * Encrypts strings with AES under a fixed key built from a string literal and returns the result
 * Base64-encoded; decrypt reverses both steps, so decrypt(encrypt(s)) gives back s.
 */
package com.sydemex.food_app.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object Crypto {

    fun encrypt(value: String): String {
        val sks = SecretKeySpec("PLACEHOLDER_AES_KEY_32_BYTES_XXX".toByteArray(), "AES")
        val c = Cipher.getInstance("AES")
        c.init(Cipher.ENCRYPT_MODE, sks)
        return Base64.encodeToString(c.doFinal(value.toByteArray()), Base64.DEFAULT)
    }

    fun decrypt(encryptedValue: String): String {
        val c = Cipher.getInstance("AES")
        val sks = SecretKeySpec("PLACEHOLDER_AES_KEY_32_BYTES_XXX".toByteArray(), "AES")
        c.init(Cipher.DECRYPT_MODE, sks)
        val decodedBytes = Base64.decode(encryptedValue, Base64.DEFAULT)
        val decodedValue = c.doFinal(decodedBytes)
        // Both directions use the platform default charset, which keeps the round trip consistent.
        return String(decodedValue)
    }
}
