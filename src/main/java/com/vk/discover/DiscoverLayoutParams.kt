package com.vk.discover

import android.util.DisplayMetrics
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import com.vk.dto.discover.DiscoverItem

class DiscoverLayoutParams {
    companion object {
        /**
         * The size of the image to load for an item: items with news take half the screen's
         * width, others all of it.
         */
        fun getImageSize(image: Image?, displayMetrics: DisplayMetrics, item: DiscoverItem): ImageSize? {
            val width = if (item.latestNewsItems.isNullOrEmpty()) displayMetrics.widthPixels else displayMetrics.widthPixels / 2
            return image?.getImageByWidth(width)
        }
    }
}
