/*
 * Sends one ad request off the main thread and turns every outcome into a value rather than an
 * exception. `requestAd` switches to `Dispatchers.IO`, asks `urlProvider` for the URL and
 * `callFactory` for a call built from `createOptions`, then runs the call. On an HTTP 2xx reply it
 * parses the body through `responseParser`. A failure at any stage is handed to `errorReporter`,
 * and whatever that returns becomes the result.
 */
package com.kakao.adfit.network

import com.kakao.adfit.ads.AdLoadRequest
import com.kakao.adfit.util.AdLogger

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal abstract class AdRequester(
    private val urlProvider: AdUrlProvider,
    private val callFactory: AdCallFactory,
    private val responseParser: AdResponseParser,
    private val errorReporter: AdResponseHandler
) {

    /**
     * 요청 옵션을 생성합니다.
     *
     * @param request 광고 요청
     * @return [AdLoadRequest]이면 해당 타임아웃을, 아니면 3000ms를 사용하는 옵션을 반환합니다.
     */
    private fun createOptions(request: AdRequest): RequestOptions {
        return RequestOptions(
            connectTimeoutMillis = if (request is AdLoadRequest) {
                request.timeoutMillis()
            } else {
                3000
            },
            headers = mapOf()
        )
    }

    suspend fun requestAd(tag: String, request: AdRequest, retryCount: Int = 1): Any? {
        return withContext(Dispatchers.IO) {
            val urlResult = urlProvider.getUrl(request, retryCount)

            // URL failures are returned here first, so the `getOrThrow` below only runs on success
            // and cannot throw.
            urlResult.exceptionOrNull()?.let { exception ->
                return@withContext errorReporter.onError(this, exception)
            }

            val url = urlResult.getOrThrow()

            val call = try {
                val options = createOptions(request)
                callFactory.createCall(options, url)
            } catch (e: Exception) {
                return@withContext errorReporter.onError(this, e)
            }

            AdLogger.info("$tag request a ad. [url = $url]")
            val response = try {
                // Failures while running the call go to `onRequestError`, while failures in
                // getting the URL or building the call go to `onError`.
                call.execute()
            } catch (e: Exception) {
                return@withContext errorReporter.onRequestError(e)
            }

            try {
                // `use` closes the response on every path, including the non-2xx throw. For
                // example, a 404 raises an IOException that the outer catch routes to
                // `onRequestError`.
                response.use {
                    val code = response.code
                    if (code !in 200..299) {
                        throw IOException("Unexpected code [response = $response]")
                    }

                    val body = response.body?.string()
                    val result = responseParser.parse(body) { name -> response.header(name) }
                    // The return value of `onResponse` is ignored, and the parsed `result` is what
                    // the block returns.
                    errorReporter.onResponse(this, result, request, body)
                    result
                }
            } catch (e: Exception) {
                errorReporter.onRequestError(e)
            }
        }
    }

}
