/*
 * A LinkedHashMap keeps keys in first-put order, so the JSON does too; putting a key again
 * replaces its value in place.
 */
package com.priretra.jsq.net.exception

import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Request fields gathered with chained put calls; body is them as one JSON object.
 */
class RequestParams {

    private val params = LinkedHashMap<String, Any?>()

    fun put(key: String, value: Any?): RequestParams {
        params[key] = value
        return this
    }

    val body: RequestBody
        get() = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(params))
}
