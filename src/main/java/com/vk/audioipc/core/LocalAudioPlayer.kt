/*
 * Holds the track, mode and play state in fields. play sets all three at once, pause and resume
 * only move between PLAYING and PAUSED, and only setStoppedInBackground notifies listeners.
 * Listeners live in a copy-on-write list, so the notify loop walks a snapshot even if a listener
 * is added meanwhile.
 */
package com.vk.audioipc.core

import com.vk.audiofocus.ThreadUtils
import com.vk.audioipc.core.listener.BaseAudioPlayerListener
import com.vk.dto.music.MusicTrack
import com.vk.music.player.PlayState
import com.vk.music.player.PlayerMode
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's player: its track, mode and state. While stopped in background it does not resume;
 * its listeners hear of each change of that, on the main thread.
 */
class LocalAudioPlayer : AudioPlayer {
    private val listeners = CopyOnWriteArrayList<BaseAudioPlayerListener>()
    private var track: MusicTrack? = null
    private var mode = PlayerMode.AUDIO
    private var state = PlayState.STOPPED
    private var stoppedInBackground = false

    fun play(track: MusicTrack, mode: PlayerMode) {
        this.track = track
        this.mode = mode
        state = PlayState.PLAYING
    }

    override fun addListener(listener: BaseAudioPlayerListener) {
        listeners.add(listener)
    }

    override fun playerMode() = mode

    override fun playState() = state

    override fun pause() {
        // Pausing when STOPPED or already PAUSED changes nothing.
        if (state == PlayState.PLAYING) {
            state = PlayState.PAUSED
        }
    }

    override fun resume() {
        // Example: PAUSED with the background flag set stays PAUSED; clearing the flag does not
        // resume by itself, a later resume call does.
        if (state == PlayState.PAUSED && !stoppedInBackground) {
            state = PlayState.PLAYING
        }
    }

    override fun setStoppedInBackground(stopped: Boolean) {
        if (stoppedInBackground != stopped) {
            stoppedInBackground = stopped
            ThreadUtils.runOnMainThread(NotifyRunnable { listeners.forEach { it.onPlayerChanged(this) } })
        }
    }

    override fun currentTrack() = track
}
