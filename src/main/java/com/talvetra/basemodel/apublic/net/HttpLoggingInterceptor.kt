package com.talvetra.basemodel.apublic.net

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs requests and responses through okhttp's logging interceptor, at the level set.
 */
class HttpLoggingInterceptor : Interceptor {
    enum class Level { NONE, BASIC, HEADERS, BODY }

    private val delegate = okhttp3.logging.HttpLoggingInterceptor()

    fun setLevel(level: Level) {
        delegate.level = okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name)
    }

    override fun intercept(chain: Interceptor.Chain): Response = delegate.intercept(chain)
}
