/*
 * An Rx error consumer that passes every throwable it receives to MusicLogger.error.
 */
package com.vk.audioipc.communication

import com.vk.music.logger.MusicLogger
import io.reactivex.functions.Consumer

internal object LoggingErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MusicLogger.error(t)
    }
}
