/*
 * When invoked, passes the intent's "actionIpc" bundle extra to the service's action receiver.
 */
package com.vk.audioipc.communication

import android.content.Intent

internal class OnStartCommandAction(private val intent: Intent,
                                    private val service: AudioService) : () -> Unit {
    override fun invoke() {
        service.actionReceiver().receive(intent.getBundleExtra("actionIpc"))
    }
}
