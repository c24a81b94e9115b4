package com.vk.audioipc.communication

/**
 * Hands each action to the processor for its type.
 */
interface Dispatcher {
    fun dispatch(action: ServiceAction)
}
