/*
 * Shows a discover item's latest-news entries as a group of ArticleItemHolder rows spaced V.dp(6F)
 * apart, with GroupItemsHolder doing the list binding. After each bind, the entry is reported as
 * seen for analytics at most once.
 */
package com.vk.discover.holders

import android.view.ViewGroup
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.newsfeed.entries.LatestNews
import com.vk.dto.newsfeed.entries.LatestNewsItem
import com.vtosters.lite.data.Analytics
import me.grishka.appkit.utils.V

class ArticlesHolder(parent: ViewGroup) :
    GroupItemsHolder<LatestNewsItem, ArticleItemHolder>(parent, V.dp(6F)) {

    companion object {

        /**
         * Only LatestNews entries are tracked. isSeen is set after sending, so later binds of the
         * same entry skip the event.
         */
        private fun markItemSeen(item: DiscoverItem?) {
            val entry = item?.entry
            if (entry is LatestNews) {
                if (entry.trackData.isSeen) {
                    return
                }

                Analytics.track("grouped_news_action").run {
                    addParam("type", entry.type)
                    addParam("action", "seen")
                    addParam("track_code", entry.trackData.trackCode)
                    send()
                }

                entry.trackData.isSeen = true
            }
        }
    }

    override fun getItems(item: DiscoverItem?): ArrayList<LatestNewsItem>? {
        return item?.latestNewsItems
    }

    override fun createHolder(parent: ViewGroup): ArticleItemHolder {
        return ArticleItemHolder(
            parent
        )
    }

    override fun onBind(item: DiscoverItem?) {
        super.onBind(item)
        markItemSeen(item)
    }
}
