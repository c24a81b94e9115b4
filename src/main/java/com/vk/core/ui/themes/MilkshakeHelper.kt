package com.vk.core.ui.themes

/**
 * Whether the Milkshake design is on; the app's theme setting switches it.
 */
object MilkshakeHelper {
    @Volatile
    var enabled = false

    fun isEnabled() = enabled
}
