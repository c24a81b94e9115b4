package com.vk.catalog2.core.holders.shopping

import com.vk.catalog2.core.blocks.ContentOwner
import com.vk.dto.tags.TagLink

/**
 * One cell of a catalog link grid: the link, the block it came in and the link's owner.
 */
abstract class BaseLinkGridItem(private val blockId: String?, private val link: TagLink, private val contentOwner: ContentOwner?) {
    open fun getBlockId(): String? = blockId

    open fun getLink(): TagLink = link

    open fun getContentOwner(): ContentOwner? = contentOwner
}
