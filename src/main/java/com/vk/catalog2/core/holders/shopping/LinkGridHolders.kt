/*
 * View holders for catalog link grid cells, one showing an image and one a video. Each binds its
 * content through ImageContentHolder or VideoContentHolder, then sets a cell tap that sends a
 * catalog_link_click analytics event with lastUid and position before opening the link's url. The
 * video holder also exposes its player's VideoUI.
 */
package com.vk.catalog2.core.holders.shopping

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.blocks.ContentOwner
import com.vk.common.links.OpenFunctions
import com.vk.dto.common.VideoFile
import com.vk.dto.tags.TagLink
import com.vk.libvideo.VideoUI
import com.vtosters.lite.R
import com.vtosters.lite.data.Analytics

interface LinkGridImageHolder {
    fun bind(blockId: String?, link: TagLink, contentOwner: ContentOwner?, lastUid: String?, position: Int)
}

interface LinkGridVideoHolder {
    fun bind(blockId: String?, link: TagLink, videoFile: VideoFile, contentOwner: ContentOwner?, lastUid: String?, position: Int)

    fun getVideoUI(): VideoUI
}

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * A tap reports the link's position in the catalog response lastUid, then opens the link.
     */
    fun bindClick(link: TagLink, lastUid: String?, position: Int) {
        // This replaces any earlier listener, so a recycled holder that is bound again sends taps
        // to the new link.
        itemView.setOnClickListener {
            Analytics.track("catalog_link_click").addParam("uid", lastUid).addParam("position", position).send()
            // No onOpened callback is passed; a url that no app can open is only logged.
            OpenFunctions.openUrl(it.context, link.url, null)
        }
    }
}

class CompactImageHolder(view: View) : BaseViewHolder(view), LinkGridImageHolder {
    private val contentHolder = ImageContentHolder(view, view.findViewById(R.id.content))

    override fun bind(blockId: String?, link: TagLink, contentOwner: ContentOwner?, lastUid: String?, position: Int) {
        // Compact cells have no footer, so the cell's content description carries the link title.
        contentHolder.bind(link, false)
        bindClick(link, lastUid, position)
    }
}

class CompactVideoHolder(view: View) : BaseViewHolder(view), LinkGridVideoHolder {
    private val contentHolder = VideoContentHolder(view.findViewById<ViewGroup>(R.id.content))

    override fun getVideoUI(): VideoUI = contentHolder.getVideoUI()

    override fun bind(blockId: String?, link: TagLink, videoFile: VideoFile, contentOwner: ContentOwner?, lastUid: String?, position: Int) {
        contentHolder.bind(blockId, videoFile, lastUid)
        bindClick(link, lastUid, position)
    }
}
