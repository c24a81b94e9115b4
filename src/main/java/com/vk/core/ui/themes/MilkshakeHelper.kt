package com.vk.core.ui.themes

/**
 * Whether the Milkshake design is on.
 */
object MilkshakeHelper {
    @Volatile
    var enabled = false

    fun isEnabled() = enabled
}
