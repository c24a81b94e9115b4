package com.vk.audioipc.communication

import android.os.Bundle

/**
 * An action passed between the player's clients and its service: a client's request, the
 * service's response to one, or an event of the service.
 */
class ServiceAction(val type: Type, val name: String) {
    enum class Type {
        REQUEST,
        RESPONSE,
        EVENT
    }

    companion object {
        const val PAUSE = "pause"
        const val RESUME = "resume"

        /**
         * Reads "name" and "type" from the bundle; a bundle without a name gives null, one without
         * a known type a request.
         */
        fun fromBundle(bundle: Bundle?): ServiceAction? {
            val name = bundle?.getString("name") ?: return null
            val type = Type.values().firstOrNull { it.name == bundle.getString("type") } ?: Type.REQUEST
            return ServiceAction(type, name)
        }
    }
}
