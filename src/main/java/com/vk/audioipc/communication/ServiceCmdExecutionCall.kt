/*
 * Returns the current account's user id from AuthBridge on each call.
 */
package com.vk.audioipc.communication

import com.vk.bridges.AuthBridge

internal object ServiceCmdExecutionCall : () -> Int {
    override fun invoke() = AuthBridge.instance().currentAccount().userId()
}
