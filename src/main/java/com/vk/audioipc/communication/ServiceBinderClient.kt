package com.vk.audioipc.communication

/**
 * An app bound to the audio service, known by its package name.
 */
class ServiceBinderClient(private val packageName: String) {
    fun packageName() = packageName
}
