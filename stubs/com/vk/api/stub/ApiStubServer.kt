// Stand-in for the VK API server: an HTTP server on the loopback address, at a free port, that
// answers the app's two requests from api-data.json beside this file, computing each answer from
// the request's parameters. start() points the app's requests at it through vk.api.url.
package com.vk.api.stub

import com.sun.net.httpserver.HttpServer
import com.vk.api.base.ApiRequest
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object ApiStubServer {
    private val RADIUS_METERS = mapOf(1 to 300.0, 2 to 2400.0, 3 to 18000.0, 4 to 150000.0)

    fun start(dataFile: File = File("stubs/com/vk/api/stub/api-data.json")): HttpServer {
        val data = JSONObject(dataFile.readText())
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/method/") { exchange ->
            val params = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val answer = try {
                JSONObject().put("response", answer(data, exchange.requestURI.path.removePrefix("/method/"), params))
            } catch (e: Exception) {
                // Every failure, an unknown method included, goes out as an error object with only
                // error_msg and no error_code, which the VK API puts in its errors; as with that
                // API, the HTTP status stays 200 either way.
                JSONObject().put("error", JSONObject().put("error_msg", e.toString()))
            }
            val bytes = answer.toString().toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty(ApiRequest.API_URL_PROPERTY, "http://${server.address.hostString}:${server.address.port}")
        return server
    }

    private fun answer(data: JSONObject, method: String, params: Map<String, String>): Any = when (method) {
        "audio.getServicePackages" ->
            data.getJSONObject("service_packages").optJSONArray(params.getValue("package_name")) ?: JSONArray()
        "users.getNearby" -> {
            val lat = params.getValue("latitude").toDouble()
            val lon = params.getValue("longitude").toDouble()
            val radius = RADIUS_METERS.getValue(params.getValue("radius").toInt())
            val users = data.getJSONArray("users")
            val items = JSONArray()
            for (i in 0 until users.length()) {
                val user = users.getJSONObject(i)
                if (distanceMeters(lat, lon, user.getDouble("lat"), user.getDouble("lon")) <= radius) {
                    items.put(user)
                }
            }
            JSONObject().put("count", items.length()).put("items", items)
        }
        else -> throw IllegalArgumentException("Unknown method $method")
    }

    private fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * 6371000.0 * asin(sqrt(a))
    }
}
