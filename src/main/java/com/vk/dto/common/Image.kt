package com.vk.dto.common

/**
 * An image stored in several sizes.
 */
class Image(private val sizes: List<ImageSize>) {
    /**
     * The narrowest size at least this wide, or the widest one when none is; null without sizes.
     */
    fun getImageByWidth(width: Int): ImageSize? =
        sizes.filter { it.width >= width }.minByOrNull { it.width } ?: sizes.maxByOrNull { it.width }
}
