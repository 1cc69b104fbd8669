/*
 * Wraps a Retrofit call so asynchronous outcomes always reach the caller as a successful Retrofit
 * response carrying a NetworkResult. Audio bodies become BinaryData, other non-null bodies become
 * Success, HTTP errors or empty bodies become Failure, and transport failures become Exception.
 * The wrapped delegate owns the real request, and cancel, clone, request, timeout and executed
 * state all forward to it. Failures are delivered to the callback first and only then reported to
 * CrashlyticsLogger with request details.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.brarefen.world.network.resultHandler

import com.brarefen.world.network.NetworkResult
import com.brarefen.world.utils.CrashlyticsLogger
import okhttp3.Request
import okio.Timeout
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResultCall<T>(private val delegate: Call<T>) : Call<NetworkResult<T>> {

    override fun enqueue(callback: Callback<NetworkResult<T>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                // Only a 2xx status with a non-null body counts as success. A 2xx with a null body
                // falls through to the failure branch, where a missing error body yields the
                // default message, code 0 and the real status code.
                if (response.isSuccessful && response.body() != null) {
                    if (isAudioResponse(response)) {
                        // The body is cast rather than converted, so if the converter did not
                        // produce a ByteArray an empty array is delivered.
                        val audioResult = NetworkResult.BinaryData<T>(
                            response.body() as? ByteArray ?: ByteArray(0)
                        )
                        callback.onResponse(
                            this@ResultCall,
                            Response.success(audioResult)
                        )
                    } else {
                        // This overload keeps the original status code on the wrapped response;
                        // the failure and exception paths below use the single-argument overload
                        // instead.
                        callback.onResponse(
                            this@ResultCall,
                            Response.success(response.code(), NetworkResult.Success(response.body()!!))
                        )
                    }
                } else {
                    val errorResponse = response.errorBody()?.string() ?: "{\"message\":\"Something went wrong\"}"
                    // Error bodies that are not JSON are replaced with the default message object,
                    // so the lookups below never throw.
                    val errorJson = try {
                        JSONObject(errorResponse)
                    } catch (e: JSONException) {
                        JSONObject("{\"message\":\"Something went wrong\"}")
                    }
                    // optString returns an empty string for a missing key, so error is read only
                    // when message is absent or empty; for {"error":"Bad token","error_code":42}
                    // the message is Bad token and the code is 42.
                    val message = errorJson.optString("message").ifEmpty { errorJson.optString("error") }
                    val code = errorJson.optInt("error_code", 0)
                    // Wrapped as a Retrofit success so callers branch on the NetworkResult type
                    // rather than on Response.isSuccessful.
                    callback.onResponse(
                        this@ResultCall,
                        Response.success(NetworkResult.Failure(response.code(), message, code, errorJson))
                    )
                    logException(response.code(), message, errorJson, call)
                }
            }

            // Transport-level errors become NetworkResult.Exception, again inside a success
            // response, and are logged afterwards.
            override fun onFailure(call: Call<T>, t: Throwable) {
                callback.onResponse(
                    this@ResultCall,
                    Response.success(NetworkResult.Exception(t))
                )
                logException(t, call)
            }
        })
    }

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun execute(): Response<NetworkResult<T>> {
        return Response.success(NetworkResult.Success(delegate.execute().body()!!))
    }

    override fun cancel() {
        delegate.cancel()
    }

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun clone(): Call<NetworkResult<T>> {
        return ResultCall(delegate.clone())
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }

    /**
     * Both overloads attach the request's path, host, method and parameters as custom keys before
     * logging, so each recorded exception carries the context of its call; a null call or request
     * records nothing.
     */
    fun logException(t: Throwable, call: Call<T>?) {
        call?.request()?.let { request ->
            val url = request.url().uri()
            CrashlyticsLogger.addKey("path", url?.rawPath)
            CrashlyticsLogger.addKey("host", url?.host)
            CrashlyticsLogger.addKey("requestParams", getJsonObject(request.body()?.toString() ?: "{}"))
            CrashlyticsLogger.addKey("method", request.method())
            CrashlyticsLogger.logException(t)
        }
    }

    fun logException(statusCode: Int?, message: String?, errorResponse: JSONObject?, call: Call<T>?) {
        call?.request()?.let { request ->
            val url = request.url().uri()
            CrashlyticsLogger.addKey("path", url?.rawPath)
            CrashlyticsLogger.addKey("host", url?.host)
            CrashlyticsLogger.addKey("requestParams", getJsonObject(request.body()?.toString()).toString())
            CrashlyticsLogger.addKey("method", request.method())
            CrashlyticsLogger.addKey("error", message)
            CrashlyticsLogger.addKey("statusCode", statusCode ?: 0)
            CrashlyticsLogger.addKey("errorResponse", errorResponse?.toString().orEmpty())
            // An HTTP error has no throwable of its own, so a RuntimeException carrying the server
            // message is logged in its place.
            CrashlyticsLogger.logException(RuntimeException(message.orEmpty()))
        }
    }

    /**
     * Never throws: null input becomes an Invalid or null input object, and any text that does not
     * parse as JSON becomes a Something went wrong object.
     */
    private fun getJsonObject(stringObject: String?): JSONObject {
        return try {
            JSONObject(stringObject ?: "{\"message\":\"Invalid or null input\"}")
        } catch (e: JSONException) {
            JSONObject("{\"message\":\"Something went wrong\"}")
        }
    }

    /**
     * Only the Content-Type prefix is checked, so audio/mpeg and audio/wav both select the
     * BinaryData branch.
     */
    private fun isAudioResponse(response: Response<T>): Boolean {
        val contentType = response.headers()["Content-Type"]
        return contentType?.startsWith("audio/") == true
    }

    private fun isBinaryDataResponse(response: Response<T>): Boolean {
        val contentType = response.headers()["Content-Type"]
        return contentType?.startsWith("application/octet-stream") == true
    }
}
