package com.vk.dto.discover

import com.vk.dto.discover.ads.AdsCompact
import com.vk.dto.newsfeed.entries.LatestNewsItem
import com.vk.dto.newsfeed.entries.NewsEntry

/**
 * One item of the discover feed: an entry, a compact ad, or a group of the latest news.
 */
class DiscoverItem(
    val entry: NewsEntry? = null,
    val adsCompact: AdsCompact? = null,
    val latestNewsItems: ArrayList<LatestNewsItem>? = null
)
