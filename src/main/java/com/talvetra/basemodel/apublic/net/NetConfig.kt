/*
 * Holds fixed network settings: an encryption switch set to false and an AES IV string.
 */
package com.talvetra.basemodel.apublic.net

object NetConfig {
    val isEncrypt = false
    val aesIv = "2523454dsfdsftyu"
}
