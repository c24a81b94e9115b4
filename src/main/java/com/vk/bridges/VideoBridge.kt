/*
 * Opens a video's url with an ACTION_VIEW intent carrying ref as an extra, and checks whether the
 * signed-in account owns the video.
 */
package com.vk.bridges

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.vk.dto.common.VideoFile

/**
 * Opens videos. A restriction is not applied to the video's own owner.
 */
class VideoBridge {
    /**
     * Reads AuthBridge's lateinit bridge, which throws until it has been set.
     */
    fun shouldIgnoreRestriction(file: VideoFile) =
        file.ownerId == AuthBridge.instance().currentAccount().userId()

    fun openVideo(activity: Activity, file: VideoFile, ref: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(file.url)).putExtra(EXTRA_REF, ref))
    }

    companion object {
        const val EXTRA_REF = "ref"
        lateinit var bridge: VideoBridge

        fun get() = bridge
    }
}
