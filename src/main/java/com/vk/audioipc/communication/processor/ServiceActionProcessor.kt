/*
 * Handles one service action; as a fun interface it can be a lambda.
 */
package com.vk.audioipc.communication.processor

import com.vk.audioipc.communication.ServiceAction

fun interface ServiceActionProcessor {
    fun process(action: ServiceAction)
}
