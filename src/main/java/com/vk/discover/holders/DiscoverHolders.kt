/*
 * Holds the view holders of discover items and the click handlers their views use.
 * BaseDiscoverHolder gives subclasses the resources and strings of the holder's context.
 * GroupItemsHolder rebuilds its vertical LinearLayout on every bind and creates a fresh child
 * holder for each item that getItems returns, so child holders are not reused between binds. The
 * ad menu listener and the news click handler are function objects, passed wherever a lambda of
 * the same shape is expected.
 */
package com.vk.discover.holders

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.dialogs.actionspopup.ActionsPopup
import com.vk.dto.discover.DiscoverItem
import com.vk.dto.discover.ads.AdsCompact
import com.vk.dto.newsfeed.entries.LatestNewsItem
import com.vtosters.lite.data.Analytics
import com.vtosters.lite.ui.holder.RecyclerHolder
import com.vtosters.lite.utils.AdsUtil

abstract class BaseDiscoverHolder(@LayoutRes layoutRes: Int, protected val parent: ViewGroup) :
    RecyclerHolder<DiscoverItem>(layoutRes, parent) {

    val resources get() = context.resources

    fun getString(@StringRes res: Int): String = context.getString(res)
}

/**
 * Shows the items that getItems finds in a discover item, one holder each, stacked with spacing
 * pixels between them.
 */
abstract class GroupItemsHolder<T : Any, VH : RecyclerHolder<T>>(parent: ViewGroup, private val spacing: Int) :
    RecyclerView.ViewHolder(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }) {

    private val container = itemView as LinearLayout

    abstract fun getItems(item: DiscoverItem?): ArrayList<T>?

    abstract fun createHolder(parent: ViewGroup): VH

    open fun onBind(item: DiscoverItem?) {
        // Clearing first keeps rows from an earlier bind from piling up; a null list from getItems
        // leaves the container empty.
        container.removeAllViews()
        getItems(item)?.forEachIndexed { index, groupItem ->
            val holder = createHolder(container)
            holder.bind(groupItem)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Spacing goes only between rows: with three items and spacing 8 the top margins are
            // 0, 8, 8.
            params.topMargin = if (index == 0) 0 else spacing
            container.addView(holder.itemView, params)
        }
    }
}

/**
 * The ad menu's only item is the ad header: it closes the menu and opens the ad.
 */
class AdsCompactMenuClickListener(private val popup: ActionsPopup, private val ad: AdsCompact?) : (Int) -> Unit {
    override fun invoke(id: Int) {
        // The popup is dismissed even when ad is null; only opening the ad depends on it.
        popup.dismiss()
        ad?.let { AdsUtil.openAd(popup.context, it) }
    }
}

/**
 * Reports that a news item was opened.
 */
class LatestNewsItemClickHandler(private val item: LatestNewsItem) : () -> Unit {
    override fun invoke() {
        Analytics.track("grouped_news_action").addParam("action", "open").addParam("url", item.url).send()
    }
}
