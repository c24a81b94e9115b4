package com.vk.audioipc.communication

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.vk.audioipc.communication.processor.ServiceActionProcessor
import com.vk.audioipc.communication.y.AudioServiceHelper
import com.vk.music.logger.MusicLogger

/**
 * Runs the player actions that start intents carry. Requests go to the app's ActionHandler;
 * responses and events go out from the service, so one arriving here is logged as an error.
 */
class AudioService : Service() {
    private val unexpected = ServiceActionProcessor {
        MusicLogger.error(IllegalStateException("Unexpected ${it.type} ${it.name}"))
    }
    private val receiver = ActionReceiver(
        object : DispatcherFactory() {}
            .requestHandler(ServiceActionProcessor { AudioServiceHelper.handleAction(it) })
            .responseHandler(unexpected)
            .eventHandler(unexpected)
            .createDispatcher()
    )

    fun actionReceiver() = receiver

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { OnStartCommandAction(it, this).invoke() }
        return START_NOT_STICKY
    }

    /**
     * Clients talk to the service through start intents only.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    class ActionReceiver(private val dispatcher: Dispatcher) {
        fun receive(bundle: Bundle?) {
            ServiceAction.fromBundle(bundle)?.let { dispatcher.dispatch(it) }
        }
    }
}
