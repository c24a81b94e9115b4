/*
 * Kinds of player content, and playback states with checks.
 */
package com.vk.music.player

enum class PlayerMode {
    AUDIO,
    PODCAST
}

enum class PlayState {
    PLAYING,
    PAUSED,
    STOPPED;

    fun isPlaying() = this == PLAYING

    fun isStopped() = this == STOPPED
}
