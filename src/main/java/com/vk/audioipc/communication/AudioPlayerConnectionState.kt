/*
 * Sealed connection states, each listing its allowed next states and printed by its simple class
 * name.
 */
package com.vk.audioipc.communication

sealed class AudioPlayerConnectionState {
    abstract fun nextStates(): Set<AudioPlayerConnectionState>

    override fun toString(): String = javaClass.simpleName
}
