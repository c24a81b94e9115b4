package com.vtosters.lite.data

import android.util.Log

/**
 * Statistics events: an event is built with its parameters, then sent to the statistics log.
 */
object Analytics {
    fun track(name: String) = Event(name)

    class Event(private val name: String) {
        private val params = LinkedHashMap<String, Any?>()

        fun addParam(key: String, value: Any?): Event {
            params[key] = value
            return this
        }

        fun send() {
            Log.i("Analytics", "$name $params")
        }
    }
}
