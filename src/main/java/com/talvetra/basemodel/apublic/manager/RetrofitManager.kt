/*
 * Builds one shared Retrofit instance whose OkHttp client adds common headers, folds URL query
 * parameters into a single data parameter, and applies per-request cache rules. getInstance
 * returns the holder-held singleton; create builds the client and Retrofit on first use and reuses
 * them afterwards. Requests pass the application interceptors in the order CacheInterceptor,
 * UserAgentInterceptor, LogCatInterceptor, then the disk cache, and then NetCacheInterceptor on
 * the network side.
 */
package com.talvetra.basemodel.apublic.manager

import android.content.Context
import android.text.TextUtils
import com.talvetra.basemodel.apublic.base.ApiDefine
import com.talvetra.basemodel.apublic.base.BaseApplication
import com.talvetra.basemodel.apublic.constants.Constants
import com.talvetra.basemodel.apublic.net.HttpLoggingInterceptor
import com.talvetra.basemodel.apublic.net.NetConfig
import com.talvetra.basemodel.apublic.net.Tls12SocketFactory
import com.talvetra.basemodel.apublic.util.AppUtil
import com.talvetra.basemodel.apublic.util.JsonUtil
import com.talvetra.basemodel.apublic.util.LgUtil
import com.talvetra.basemodel.apublic.util.SPUtils
import com.talvetra.basemodel.apublic.util.SignUtil
import com.talvetra.basemodel.apublic.util.aes.AES
import java.io.File
import java.net.URLEncoder
import java.security.KeyStore
import java.security.SecureRandom
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitManager {

    /**
     * Null until the first create call; later calls reuse it, so the base URL and client settings
     * are fixed from then on.
     */
    private var retrofit: Retrofit? = null

    /**
     * The JVM initializes this holder on its first access, so the manager is created lazily.
     */
    private object InnerManager {
        val manager = RetrofitManager()
    }

    companion object {
        fun getInstance(): RetrofitManager {
            return InnerManager.manager
        }
    }

    fun <T> create(serviceClass: Class<T>): T? {
        if (retrofit == null) {

            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init(null as KeyStore?)
            val trustManagers: Array<TrustManager> = trustManagerFactory.trustManagers
            val sslSocketFactory =
                Tls12SocketFactory(null, trustManagers, SecureRandom())
            // BaseApplication.context and an external cache directory must both be present before
            // the first create, or the !! throws.
            val cacheFile = createCacheFile(BaseApplication.context!!)
            val okHttpClient = OkHttpClient()
                .newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .cache(cacheFile)
                .addInterceptor(CacheInterceptor())
                .addNetworkInterceptor(NetCacheInterceptor())
                .addInterceptor(UserAgentInterceptor())
                .addInterceptor(LogCatInterceptor())
                .sslSocketFactory(
                    sslSocketFactory,
                    trustManagers[0] as X509TrustManager
                )
                .build()

            //生成Retrofit
            val builder = Retrofit.Builder()
            builder.baseUrl(ApiDefine.BaseUrl)
            builder.addConverterFactory(GsonConverterFactory.create())
            builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            builder.client(okHttpClient)
            retrofit = builder.build()
        }

        //创建接口实例
        return retrofit?.create(serviceClass)
    }

    /**
     * Adds fixed headers, applies an optional per-request connect timeout, and rewrites any query
     * string into one data parameter.
     */
    inner class UserAgentInterceptor : Interceptor {

        private val METHOD_GET = "GET"
        private val METHOD_POST = "POST"
        /**
         * Read once, when the interceptor is built along with the client.
         */
        private val isEncrypt = NetConfig.isEncrypt

        override fun intercept(chain: Interceptor.Chain): Response {
            var chain = chain
            val request = chain.request()
            val httpUrl = request.url
            val urlBuilder = httpUrl?.newBuilder()

            val requestBuilder = request?.newBuilder()
                ?.addHeader("Device", "1")
                ?.addHeader("Timestamp", (System.currentTimeMillis() / 1000).toString())
                ?.addHeader("Banben", AppUtil.getVersionName(BaseApplication.context))
                ?.addHeader(
                    "Token",
                    SPUtils.get(BaseApplication.context, Constants.token, "jallerex")
                )
                ?.addHeader("Deviceid", SignUtil.getDeviceId(BaseApplication.context!!) ?: "")

            // A connectTimeout header holds seconds: "30" gives a 30 s connect timeout for this
            // call, and a non-numeric value makes parseInt throw.
            val connectTimeout = request.header("connectTimeout")
            if (!TextUtils.isEmpty(connectTimeout)) {
                LgUtil.e(connectTimeout)
                chain = chain.withConnectTimeout(Integer.parseInt(connectTimeout!!), TimeUnit.SECONDS)
            }

            /**
             * get/post 请求统一拦截
             */
            val url = urlBuilder?.build()
            val strings = url?.queryParameterNames

            // Only URL query parameters are rewritten; a request without any keeps its URL and
            // only gains the headers.
            if (strings?.size ?: 0 > 0) {

                /**
                 * 获取原始未修改的参数
                 */
                val map = HashMap<String, String>()
                // queryParameter returns the first value, so a repeated key keeps only its first
                // value.
                strings?.forEach { key ->
                    url?.queryParameter(key)?.let { value ->
                        map.put(key, value)
                    }
                }

                /**
                 * 所有参数合并为data参数，按配置加密
                 * 发送需要addEncodedQueryParameter
                 */
                map["timestamp"] = (System.currentTimeMillis() / 1000).toString() //当前时间戳
                // A caller's own timestamp parameter is replaced by the current one. Example:
                // ?a=1&b=2 becomes data holding URL-encoded JSON with a, b and timestamp, in
                // HashMap order.
                map.keys.forEach { key ->
                    urlBuilder?.removeAllEncodedQueryParameters(key) //移除原来的key
                }
                val jsonStr = JsonUtil.parseMapToJson(map).toString()
                LgUtil.e(jsonStr)
                val encryptData =
                    URLEncoder.encode(AES.encryptToBase64(jsonStr, NetConfig.aesIv, NetConfig.aesIv))
                // With isEncrypt, the value is the URL-encoded AES Base64 text; otherwise it is
                // the URL-encoded JSON. addEncodedQueryParameter keeps this encoding from being
                // applied twice.
                urlBuilder?.addEncodedQueryParameter(
                    "data",
                    if (!isEncrypt) URLEncoder.encode(jsonStr) else encryptData
                )
                val newUrl = urlBuilder?.build()
                return chain.proceed(requestBuilder!!.url(newUrl!!).build())
            } else {
                return chain.proceed(requestBuilder!!.build())
            }
        }
    }

    /**
     * Builds a fresh HttpLoggingInterceptor at BODY level for every request and delegates to it.
     */
    inner class LogCatInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY) //日志
            return httpLoggingInterceptor.intercept(chain)
        }
    }

    /*替换掉json中的 \  以及前后的引号*/
    fun replaceString(it: String): String {
        // Strips every backslash, then drops the quote before { or [ and after } or ], so
        // "x":"{\"b\":1}" becomes "x":{"b":1}.
        return it.replace("\\\\".toRegex(), "").replace("\"{", "{", false)
            .replace("}\"", "}", false).replace("\"[", "[", false)
            .replace("]\"", "]", false)
    }

    /**
     * A non-empty cache header is turned into a Cache-Control of max-age and max-stale 300 s and
     * is itself removed; other requests pass unchanged.
     */
    inner class CacheInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            if (!TextUtils.isEmpty(request.header("cache"))) {
                val tempCacheControl = CacheControl.Builder()
                    .maxStale(300, TimeUnit.SECONDS)
                    .maxAge(300, TimeUnit.SECONDS)
                    .build()
                request = request.newBuilder()
                    .cacheControl(tempCacheControl).removeHeader("cache").build()
                return chain.proceed(request)
            } else {
                request = request.newBuilder().build()
                return chain.proceed(request)
            }

        }
    }

    /**
     * Network interceptor that copies the request's Cache-Control onto the response, so the disk
     * cache stores the response by it. For a cache request, this is the max-age=300 set by
     * CacheInterceptor.
     */
    inner class NetCacheInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val originalResponse = chain.proceed(request)
            if (!TextUtils.isEmpty(request.header("Cache-Control"))) {
                val maxAge = request.header("Cache-Control")
                return originalResponse.newBuilder().header("Cache-Control", "" + maxAge).build()
            } else {
                return originalResponse
            }
        }
    }

    private fun createCacheFile(context: Context): Cache {
        val cacheFile = File(context.externalCacheDir!!.toString(), "okhttpcache")
        // 10 MiB limit; OkHttp evicts older entries past it.
        return Cache(cacheFile, 10 * 1024 * 1024) //10Mb
    }
}
