/*
 * Logs a throwable and its message at error level under a tag.
 */
package com.vk.log

import android.util.Log

object L {
    fun error(t: Throwable, tag: String = "VK") {
        Log.e(tag, t.message, t)
    }
}
