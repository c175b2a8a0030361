/*
 * Provides a process-wide OkHttp client for ad traffic, along with a header interceptor and a
 * fire-and-forget URL pinger. `getInstance` lazily creates the single instance. Its `client` is
 * built on first use with a disk cache and `HeaderInterceptor`, which adds User-Agent and Cookie
 * headers, times each call and saves Set-Cookie values into `CookieStore`. `requestUrls` and
 * `withEventListener` reuse that client, optionally deriving a copy with a tracking event
 * listener, and a second derived copy with shorter timeouts is supplied to `ImageClientFactory`.
 */
package com.kakao.adfit.network

import android.content.Context
import android.os.SystemClock

import com.kakao.adfit.breadcrumb.Breadcrumb
import com.kakao.adfit.common.matrix.MatrixEvent
import com.kakao.adfit.common.matrix.MatrixLevel
import com.kakao.adfit.common.matrix.MatrixReporter
import com.kakao.adfit.util.AdLogger
import com.kakao.adfit.util.CookieStore
import com.kakao.adfit.util.DeviceInfo

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import kotlin.io.use

internal class NetworkClient private constructor(context: Context) {

    companion object {

        /**
         * Marks requests as no-cache and no-store, so each URL hit in `requestUrls` goes to the
         * network instead of the 10 MiB cache.
         */
        val CACHE_CONTROL =
            CacheControl.Builder()
                .noCache()
                .noStore()
                .build()

        /**
         * Matches any character outside printable ASCII from space to tilde. For example, "한a"
         * becomes "?a", which keeps header values acceptable to OkHttp, since it rejects non-ASCII
         * header values.
         */
        val NON_ASCII_PATTERN = Regex("[^ -~]")

        private var instance: NetworkClient? = null

        /**
         * Holds the application context rather than the caller's context, so the singleton does
         * not keep an Activity alive.
         */
        fun getInstance(context: Context): NetworkClient {
            return instance ?: synchronized(this) {
                instance ?: NetworkClient(context.applicationContext).also {
                    instance = it
                }
            }
        }

        fun sanitize(sequence: CharSequence): String {
            return NON_ASCII_PATTERN.replace(sequence, "?")
        }
    }

    class HeaderInterceptor(private val context: Context) : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val originRequest = chain.request()
            val host = originRequest.url.host
            val url = originRequest.url.toString()
            val request = originRequest.newBuilder().apply {
                val userAgent = DeviceInfo.getUserAgent(context)
                header("User-Agent", sanitize(userAgent))

                val cookies = CookieStore.getCookie(url)
                // The Cookie header is only added when the store returns a non-null, non-blank
                // string.
                if (cookies?.isNotBlank() == true) {
                    header("Cookie", sanitize(cookies))
                }

                // mediacategory.com 호스트로의 요청은 커넥션을 유지하지 않도록 close를 지정한다.
                if (host.endsWith(".mediacategory.com")) {
                    MatrixReporter.addBreadcrumb(
                        Breadcrumb.create(
                            message = "Added 'Connection: close' for $host",
                            level = MatrixLevel.LOG
                        )
                    )
                    header("Connection", "close");
                }
            }.build()

            val start = SystemClock.elapsedRealtime()
            // IOExceptions pass through untouched, and any other exception is reported and then
            // wrapped in an IOException. This way callers of `execute` only ever see IOException
            // from this interceptor.
            val response = try {
                chain.proceed(request)
            } catch (e: IOException) {
                // IOException은 그대로 전달한다.
                throw e
            } catch (e: Exception) {
                val event = MatrixEvent.create(
                    cause = e
                )

                event.setExtra(
                    buildMap {
                        put("url", url)
                    }
                )

                MatrixReporter.captureEvent(event)
                throw IOException(
                    "An unexpected error occurred while processing the HTTP request.", e
                )
            }

            val elapsed = SystemClock.elapsedRealtime() - start
            // When there is no body, or its length is unknown, the log shows -1.
            val length = response.body?.contentLength() ?: -1L
            AdLogger.debug("HTTP Request [code = ${response.code}][len = $length][elapsed = ${elapsed}ms] $url")

            // Every Set-Cookie header is stored against the full request URL. A failure while
            // storing is reported and logged, but the response is still returned.
            try {
                response.headers.forEach { pair ->
                    val (name, value) = pair
                    if (name.equals("Set-Cookie", ignoreCase = true)) {
                        CookieStore.setCookie(url, value)
                    }
                }
            } catch (e: Exception) {
                val event = MatrixEvent.create(
                    cause = e
                )

                event.setExtra(
                    buildMap {
                        put("url", url)
                    }
                )

                MatrixReporter.captureEvent(event)
                AdLogger.error("Failed to set cookie.", e)
            }
            return response
        }

    }

    /**
     * Built lazily under a lock, so the cache directory and client are only created when a request
     * first needs them.
     */
    private val client by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        OkHttpClient.Builder().apply {
            // 모든 timeout을 동일하게 맞춤
            connectTimeout(10_000, TimeUnit.MILLISECONDS)
            readTimeout(10_000, TimeUnit.MILLISECONDS) // 서버에서 응답을 작성하느라 지연되는 경우
            writeTimeout(10_000, TimeUnit.MILLISECONDS)
            callTimeout(10_000, TimeUnit.MILLISECONDS) // 하나의 call 내에서 redirect 및 재시도가 있다면 해당 부분 포함 시간

            // 연결 실패 시 재시도하지 않는다.
            retryOnConnectionFailure(false)

            // cookieJar을 지정하지 않고 HeaderInterceptor에서 Cookie & Set-Cookie 처리를 한다.
            cache(Cache(directory = File(context.cacheDir, "com.kakao.adfit.cache"), maxSize = 10L * 1024 * 1024))

            addInterceptor(HeaderInterceptor(context))
        }.build()
    }

    // 이미지의 경우 에러가 나는 경우 재시도까지 포함 5초 내로 완료하도록 설정
    private fun createImageLoaderHttpClient(): OkHttpClient {
        // Derives from `client`, so it keeps the same interceptor and cache, but lowers each
        // timeout to 5000 ms and turns connection retry back on.
        return client.newBuilder()
            .apply {
                connectTimeout(5000, TimeUnit.MILLISECONDS)
                readTimeout(5000, TimeUnit.MILLISECONDS)
                writeTimeout(5000, TimeUnit.MILLISECONDS)
                callTimeout(5000, TimeUnit.MILLISECONDS)
                retryOnConnectionFailure(true)
            }
            .build()
    }

    /**
     * Passes the builder function itself rather than a client, leaving it to `ImageClientFactory`
     * to decide when to call it.
     */
    private val requester = ImageClientFactory(context, ::createImageLoaderHttpClient)

    val sharedClient: OkHttpClient
        get() = client

    /**
     * Each URL is sent on its own IO coroutine and this method does not wait for any of them.
     * Macros are only replaced when `paramsProvider` yields params and the URL contains a macro.
     */
    fun requestUrls(list: List<String>, paramsProvider: UrlMacroParams.Provider?, listener: UrlRequestTracker?) {
        val params = paramsProvider?.invoke()

        val requestBuilder = Request.Builder().cacheControl(CACHE_CONTROL)

        list.forEach { inputUrl ->
            try {
                val url = if ((params != null) && UrlMacroParams.hasMacro(inputUrl)) {
                    UrlMacroParams.replaceMacros(inputUrl, params)
                } else {
                    inputUrl
                }
                // The one builder is reused, and each iteration overwrites its URL before building
                // a separate request. An invalid URL throws here and is reported by the catch
                // below, so the remaining URLs are still sent.
                requestBuilder.url(url)
                val request = requestBuilder.build()
                val openRtbLogger = listener?.createCallback(url)
                val job = SupervisorJob()
                CoroutineScope(job + Dispatchers.IO).launch {
                    try {
                        val call = withEventListener(openRtbLogger).newCall(request)
                        call.execute().use { response ->
                            val code = response.code
                            // The tracker callback sees the response only for non-2xx codes, and
                            // 2xx replies are closed without a callback.
                            if (code !in 200..299) {
                                openRtbLogger?.onResponse(response)
                            }
                        }
                    } catch (e: IOException) {
                        openRtbLogger?.onFailure(e)
                    }
                }
            } catch (e: Exception) {
                MatrixReporter.captureException(RuntimeException("Failed to request URL [url = $inputUrl]", e))
            }
        }
    }

    /**
     * A null listener returns the shared client itself. Otherwise the caller gets a derived client
     * that adds a `TrackingEventListener` wrapping the callback.
     */
    fun withEventListener(listener: UrlRequestTracker.Callback?): OkHttpClient {
        if (listener == null) {
            return sharedClient
        }
        return sharedClient.newBuilder().apply {
            eventListener(TrackingEventListener(listener))
        }.build()
    }
}
