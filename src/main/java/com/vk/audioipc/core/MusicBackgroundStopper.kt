/*
 * Pauses playback when the player changes. On return to the foreground it may resume playback and
 * show a music restriction prompt, depending on how long ago the pause happened. The object
 * registers itself as a player listener when it is constructed. onBackground marks the player as
 * stopped in background only for accounts with a background restriction and no subscription, and
 * only outside podcast mode. wasPlaying and pauseTimestamp link a pause to the next onForeground
 * call.
 */
package com.vk.audioipc.core

import com.vk.audioipc.core.listener.BaseAudioPlayerListener
import com.vk.bridges.AuthBridge
import com.vk.music.player.PlayerMode
import com.vk.music.restriction.MusicRestrictionManager
import com.vk.music.restriction.model.MusicRestrictionModel
import com.vk.music.stats.MusicStatsTracker

class MusicBackgroundStopper(private val audioPlayer: AudioPlayer,
                             private val appStateProvider: AppStateProvider,
                             private val statsTracker: MusicStatsTracker,
                             private val restrictionModel: MusicRestrictionModel,
                             private val restrictionManager: MusicRestrictionManager) : BaseAudioPlayerListener() {

    private var wasPlaying = false
    private var pauseTimestamp: Long = 0
    private var resumeAllowed = false

    init {
        audioPlayer.addListener(this)
    }

    private val isStoppingAllowed: Boolean
        get() {
            val account = AuthBridge.instance().currentAccount()
            val podcastMode = audioPlayer.playerMode() == PlayerMode.PODCAST
            return account.isMusicBackgroundRestricted() && !account.hasMusicSubscription() && !podcastMode
        }

    override fun onPlayerChanged(player: AudioPlayer) {
        pauseOnBackground()
    }

    private fun pauseOnBackground() {
        // Skips when a pause is already pending, so repeated player changes keep the first
        // timestamp.
        if (wasPlaying) return

        wasPlaying = audioPlayer.playState().isPlaying()
        if (wasPlaying) {
            audioPlayer.pause()
        }

        statsTracker.setBackgroundStopped(wasPlaying)
        pauseTimestamp = System.currentTimeMillis()
    }

    private fun resumeIfAllowed() {
        if (resumeAllowed && !restrictionModel.isRestrictionShown() && appStateProvider.currentActivity() != null
                && !restrictionManager.isShowing()) {
            restrictionModel.onRestrictionShown()
            restrictionManager.show(audioPlayer.currentTrack())
            resumeAllowed = true
        }
    }

    fun onBackground() {
        if (!audioPlayer.playState().isStopped() && isStoppingAllowed) {
            statsTracker.setBackgroundStopped(true)
            audioPlayer.setStoppedInBackground(true)
        } else {
            // Nothing was stopped here, so any earlier pause is dropped and the next onForeground
            // returns early.
            wasPlaying = false
        }
    }

    fun onForeground() {
        if (isStoppingAllowed) {
            audioPlayer.setStoppedInBackground(false)
        }

        if (!wasPlaying) return

        // For example, returning 5 s after the pause resumes playback and may show the prompt,
        // returning at 30 s only considers the prompt, and after 60 s neither happens.
        if (System.currentTimeMillis() - pauseTimestamp < PLAY_DELAY_AFTER_CALL_MS) {
            audioPlayer.resume()
        }

        if (System.currentTimeMillis() - pauseTimestamp < RESTRICTION_DELAY_AFTER_CALL_MS) {
            resumeAllowed = true
            resumeIfAllowed()
        }

        wasPlaying = false
    }

    companion object {
        private const val PLAY_DELAY_AFTER_CALL_MS: Long = 10000 // 10 sec
        private const val RESTRICTION_DELAY_AFTER_CALL_MS: Long = 60000 // 1 min
    }
}
