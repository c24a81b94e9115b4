/*
 * Binds a detailed image cell by filling its image content, then its product footer with owner
 * info, and then setting up the click handling inherited from BaseViewHolder with the link,
 * lastUid and position.
 */
package com.vk.catalog2.core.holders.shopping

import android.view.View
import com.vk.catalog2.core.blocks.ContentOwner
import com.vk.dto.tags.TagLink
import com.vtosters.lite.R

class DetailedImageHolder(view: View, isBigView: Boolean) : BaseViewHolder(view), LinkGridImageHolder {

    private val contentHolder: ImageContentHolder = ImageContentHolder(view, view.findViewById(R.id.content))
    private val footerHolder: ProductFooterHolder = ProductFooterHolder(view.findViewById(R.id.footer), isBigView)

    override fun bind(blockId: String?, link: TagLink, contentOwner: ContentOwner?, lastUid: String?, position: Int) {
        contentHolder.bind(link, true)
        footerHolder.bind(link, contentOwner)
        bindClick(link, lastUid, position)
    }
}
