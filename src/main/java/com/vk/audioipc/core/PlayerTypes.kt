/*
 * Declares what the audio service needs from the app: a handler for actions, a provider of the
 * player it controls, the player's controls and state, and the current activity.
 */
package com.vk.audioipc.core

import android.app.Activity
import com.vk.audioipc.core.listener.BaseAudioPlayerListener
import com.vk.dto.music.MusicTrack
import com.vk.music.player.PlayState
import com.vk.music.player.PlayerMode

fun interface ActionHandler<T> {
    fun handle(action: T)
}

/**
 * Gives the audio service the player it controls.
 */
interface AudioPlayerProvider

interface AppStateProvider {
    /**
     * The result is nullable, so callers must handle there being no current activity.
     */
    fun currentActivity(): Activity?
}

interface AudioPlayer {
    fun addListener(listener: BaseAudioPlayerListener)

    fun playerMode(): PlayerMode

    fun playState(): PlayState

    fun pause()

    fun resume()

    fun setStoppedInBackground(stopped: Boolean)

    fun currentTrack(): MusicTrack?
}
