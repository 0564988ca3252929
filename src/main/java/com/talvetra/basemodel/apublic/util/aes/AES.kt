/*
 * One-shot AES encryption of a string into Base64 text, using the platform Cipher.
 */
package com.talvetra.basemodel.apublic.util.aes

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AES {
    /**
     * AES/CBC/PKCS5Padding of data's UTF-8 bytes, Base64 without line breaks.
     */
    @JvmStatic
    fun encryptToBase64(data: String, key: String, iv: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // Key and IV are the strings' UTF-8 bytes. The key must be 16, 24 or 32 bytes and the IV
        // 16 bytes, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
        return Base64.encodeToString(cipher.doFinal(data.toByteArray()), Base64.NO_WRAP)
    }
}
