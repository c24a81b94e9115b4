package com.vk.stat.scheme

object SchemeStat {
    /**
     * The screens that statistics events are reported from.
     */
    enum class EventScreen {
        FRIENDS_REQUESTS
    }
}
