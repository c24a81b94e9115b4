package com.vk.api.base

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * A call of the VK API: GET {address}/method/{method} with the parameters in the query, answered
 * with {"response": ...} or {"error": {"error_msg": ...}}. The address is the system property
 * vk.api.url. The call runs on the IO scheduler and its result arrives on the main thread.
 */
abstract class ApiRequest<T>(private val method: String) {
    private val params = LinkedHashMap<String, String>()

    protected fun param(name: String, value: Any) {
        params[name] = value.toString()
    }

    protected abstract fun parse(response: JSONObject): T

    fun toObservable(): Observable<T> = Observable.fromCallable { execute() }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    private fun execute(): T {
        val address = System.getProperty(API_URL_PROPERTY) ?: throw IOException("$API_URL_PROPERTY is not set")
        val query = params.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val connection = URL("$address/method/$method?$query").openConnection() as HttpURLConnection
        val json = try {
            JSONObject(connection.inputStream.bufferedReader().readText())
        } finally {
            connection.disconnect()
        }
        json.optJSONObject("error")?.let { throw IOException(it.optString("error_msg")) }
        return parse(json)
    }

    companion object {
        const val API_URL_PROPERTY = "vk.api.url"
    }
}
