package com.vk.dto.discover.ads

import com.vk.ads.AdsStatistics
import com.vk.dto.common.Image

/**
 * A small ad card; link is where a tap on it leads.
 */
class AdsCompact(
    val title: String,
    val type: String,
    val age: String,
    val button: Button?,
    val isApp: Boolean,
    val icon: Image,
    val photo: Image?,
    val link: String
) {
    class Button(private val title: String) {
        fun getTitle() = title
    }

    companion object {
        fun trackShown(ad: AdsCompact) {
            AdsStatistics.reportShown(ad.link)
        }
    }
}
