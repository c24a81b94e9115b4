package com.vk.catalog2.core.blocks

/**
 * The user or group that a catalog item belongs to.
 */
data class ContentOwner(private val group: Boolean, private val imageUrl: String?, private val name: String) {
    fun isGroup() = group

    fun getImageUrl() = imageUrl

    fun getName() = name
}
