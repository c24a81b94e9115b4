package com.vk.catalog2.core.holders.shopping

import android.view.View
import android.view.ViewGroup
import com.vk.dto.common.VideoFile
import com.vk.dto.tags.TagLink
import com.vk.extensions.isFastClick
import com.vk.imageloader.view.VKImageView
import com.vk.libvideo.VideoUI

class ImageContentHolder(private val view: View, private val content: VKImageView) {
    fun bind(link: TagLink, withFooter: Boolean) {
        content.load(link.imageUrl)
        // Without a footer the title is not on screen, so the cell itself carries it for TalkBack.
        view.contentDescription = if (withFooter) null else link.title
    }
}

class VideoContentHolder(container: ViewGroup) {
    private val playerHolder = VideoPlayerViewHolder(container)

    /**
     * The video is opened with the catalog response's lastUid as its tracking ref, or the block id
     * when there is none.
     */
    fun bind(blockId: String?, videoFile: VideoFile, lastUid: String?) {
        playerHolder.bindVideo(videoFile, lastUid ?: blockId)
    }

    fun getVideoUI(): VideoUI = playerHolder
}

object VideoPlayerController {
    /**
     * Drops a tap that comes too soon after the previous one, so one video does not open twice.
     */
    fun wrapClickListener(listener: View.OnClickListener) = View.OnClickListener {
        if (!isFastClick()) {
            listener.onClick(it)
        }
    }
}
