/*
 * Gets the changed player; LocalAudioPlayer calls it on the main thread.
 */
package com.vk.audioipc.core.listener

import com.vk.audioipc.core.AudioPlayer

abstract class BaseAudioPlayerListener {
    abstract fun onPlayerChanged(player: AudioPlayer)
}
