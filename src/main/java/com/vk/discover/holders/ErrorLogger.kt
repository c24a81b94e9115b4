/*
 * Rx error consumer that passes each received Throwable to L.error for logging.
 */
package com.vk.discover.holders

import com.vk.log.L
import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        logError(throwable)
    }

    fun logError(e: Throwable) {
        L.error(e)
    }
}
