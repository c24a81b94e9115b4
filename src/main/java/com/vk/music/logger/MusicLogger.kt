/*
 * Logs music errors under the Music tag through L.
 */
package com.vk.music.logger

import com.vk.log.L

object MusicLogger {
    fun error(t: Throwable) = L.error(t, "Music")
}
