package com.vk.api.audio

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/**
 * The packages whose audio service the app with this package name may use.
 */
class AudioServicePackageGet(packageName: String) : ApiRequest<List<String>>("audio.getServicePackages") {
    init {
        param("package_name", packageName)
    }

    override fun parse(response: JSONObject): List<String> {
        val packages = response.getJSONArray("response")
        return (0 until packages.length()).map { packages.getString(it) }
    }
}
