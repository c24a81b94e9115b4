/*
 * Binds a detailed video cell: the video content gets the block id, the VideoFile and lastUid, the
 * footer gets product and owner info from the TagLink, and the click is bound from BaseViewHolder.
 */
package com.vk.catalog2.core.holders.shopping

import android.view.View
import com.vk.catalog2.core.blocks.ContentOwner
import com.vk.dto.common.VideoFile
import com.vk.dto.tags.TagLink
import com.vk.libvideo.VideoUI
import com.vtosters.lite.R

class DetailedVideoHolder(view: View, isBigView: Boolean) : BaseViewHolder(view), LinkGridVideoHolder {

    private val contentHolder: VideoContentHolder = VideoContentHolder(view.findViewById(R.id.content))
    private val footerHolder: ProductFooterHolder =
        ProductFooterHolder(view.findViewById(R.id.footer), isBigView)

    /**
     * Hands out the content holder's VideoUI, so callers reach the same video views that bind
     * fills.
     */
    override fun getVideoUI(): VideoUI {
        return contentHolder.getVideoUI()
    }

    override fun bind(blockId: String?, link: TagLink, videoFile: VideoFile, contentOwner: ContentOwner?, lastUid: String?, position: Int) {
        contentHolder.bind(blockId, videoFile, lastUid)
        footerHolder.bind(link, contentOwner)
        bindClick(link, lastUid, position)
    }
}
