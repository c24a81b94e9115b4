package com.vk.music.stats

import com.vtosters.lite.data.Analytics

/**
 * Reports to statistics whether playback was stopped because the app went to background.
 */
class MusicStatsTracker {
    fun setBackgroundStopped(stopped: Boolean) {
        Analytics.track("music_background_stopped").addParam("stopped", stopped).send()
    }
}
