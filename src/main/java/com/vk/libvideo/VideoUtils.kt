package com.vk.libvideo

import android.content.Context
import com.vk.dto.common.VideoFile

object VideoUtils {
    /**
     * The duration as m:ss, or h:mm:ss from an hour on, with the context's locale digits.
     */
    fun getDurationText(context: Context, file: VideoFile): String {
        val h = file.duration / 3600
        val m = file.duration / 60 % 60
        val s = file.duration % 60
        val locale = context.resources.configuration.locales[0]
        return if (h > 0) "%d:%02d:%02d".format(locale, h, m, s) else "%d:%02d".format(locale, m, s)
    }
}
