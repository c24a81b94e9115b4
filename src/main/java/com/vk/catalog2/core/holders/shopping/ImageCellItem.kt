/*
 * Holds one grid cell's block id, link and content owner, with equality, hashing and a readable
 * string built over all three fields, the way a data class would.
 */
package com.vk.catalog2.core.holders.shopping

import com.vk.catalog2.core.blocks.ContentOwner
import com.vk.dto.tags.TagLink

class ImageCellItem(private val blockId: String?, private val link: TagLink, private val contentOwner: ContentOwner?) : BaseLinkGridItem(blockId, link, contentOwner) {

    override fun getBlockId(): String? {
        return blockId
    }

    override fun getContentOwner(): ContentOwner? {
        return contentOwner
    }

    override fun getLink(): TagLink {
        return link
    }

    /**
     * Equal when it is the same instance, or another ImageCellItem whose block id, link and owner
     * all match. Other BaseLinkGridItem types are never equal to it.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is ImageCellItem) {
                if (getBlockId() == other.getBlockId() &&
                    getLink() == other.getLink() &&
                    getContentOwner() == other.getContentOwner()
                ) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * Computes (blockHash * 31 + linkHash) * 31 + ownerHash, with a null field counting as 0. For
     * example, a null blockId, a link hash of 5 and a null owner give (0 + 5) * 31 + 0 = 155. It
     * uses the same fields as equals, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var hashCode = (getBlockId()?.hashCode() ?: 0) * 31
        return ((hashCode + getLink().hashCode()) * 31) + (getContentOwner()?.hashCode() ?: 0)
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("ImageCellItem(")
        sb.append("blockId=")
        sb.append(getBlockId())
        sb.append(", link=")
        sb.append(getLink())
        sb.append(", contentOwner=")
        sb.append(getContentOwner())
        sb.append(")")
        return sb.toString()
    }
}
