/*
 * Wraps a Kotlin lambda as a Runnable that invokes it on run.
 */
package com.vk.audioipc.core

internal class NotifyRunnable(private val action: () -> Unit) : Runnable {

    override fun run() = action()
}
