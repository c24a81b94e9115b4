/*
 * A global holder that wires up the audio service's collaborators: the player provider, the media
 * session, the notification manager and two callbacks. Each is set through a chainable @JvmStatic
 * setter that returns the same object, so Java callers can chain them. handleAction passes actions
 * to the handler given to registerActionHandler, so registration has to come first.
 */
package com.vk.audioipc.communication.y

import android.support.v4.media.session.MediaSessionCompat
import com.vk.audioipc.communication.ServiceAction
import com.vk.audioipc.core.ActionHandler
import com.vk.audioipc.core.AudioPlayerProvider
import com.vk.music.notification.MusicNotificationManager
import core.utils.common.helpers.BuildInfo

object AudioServiceHelper {
    /**
     * Private, so it can only be set through registerActionHandler, and a later call replaces the
     * earlier handler.
     */
    private lateinit var actionHandler: ActionHandler<ServiceAction>
    lateinit var audioPlayerProvider: AudioPlayerProvider
    lateinit var mediaSessionCompat: MediaSessionCompat
    lateinit var musicNotificationManager: MusicNotificationManager
    lateinit var immediateSendAnalyticsAction: ((Boolean) -> Unit)
    lateinit var updateFeatureManager: () -> Unit

    @JvmStatic
    fun withAudioPlayerProvider(audioPlayerProvider: AudioPlayerProvider): AudioServiceHelper {
        this.audioPlayerProvider = audioPlayerProvider
        return this
    }

    @JvmStatic
    fun withMediaSessionCompat(mediaSessionCompat: MediaSessionCompat): AudioServiceHelper {
        this.mediaSessionCompat = mediaSessionCompat
        return this
    }

    @JvmStatic
    fun withMusicNotificationManager(musicNotificationManager: MusicNotificationManager): AudioServiceHelper {
        this.musicNotificationManager = musicNotificationManager
        return this
    }

    @JvmStatic
    fun withImmediateSendAnalyticsAction(action: (Boolean) -> Unit): AudioServiceHelper {
        this.immediateSendAnalyticsAction = action
        return this
    }

    @JvmStatic
    fun withUpdateFeatureManager(action: () -> Unit): AudioServiceHelper {
        this.updateFeatureManager = action
        return this
    }

    @JvmStatic
    fun handleAction(action: ServiceAction) {
        // In debug builds a missing handler fails with a clear message. In other builds the check
        // is skipped, and the read below throws the lateinit UninitializedPropertyAccessException
        // instead.
        if (!::actionHandler.isInitialized) {
            if (BuildInfo.isDebug()) {
                throw RuntimeException("Need set ActionHandler")
            }
        }
        actionHandler.handle(action)
    }

    @JvmStatic
    fun registerActionHandler(actionHandler: ActionHandler<ServiceAction>) {
        this.actionHandler = actionHandler
    }
}
