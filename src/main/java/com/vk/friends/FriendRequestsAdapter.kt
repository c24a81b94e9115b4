/*
 * Builds the friend-request list as a header card adapter. Request rows come from the base class,
 * and four binders insert extra rows around them based on requestsCount, totalCount and the
 * next-from cursor. The count header, separator and empty state share one header view type and
 * holder, and differ only in what they set on it and when they appear. Suggested profiles get
 * their own row type, but every row uses the same holder with the profile-click and accept
 * listeners attached. clear resets the loaded list and the cursor offset.
 */
package com.vk.friends

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.functions.VoidF1
import com.vk.common.functions.VoidF2Int
import com.vk.common.widget.HeaderCardAdapter
import com.vk.common.widget.HeaderHolder
import com.vk.dto.user.RequestUserProfile
import com.vk.dto.user.UserProfile
import com.vk.lists.HeaderAdapter
import com.vk.lists.NextFromHolder
import com.vk.stat.scheme.SchemeStat
import com.vtosters.lite.ui.holder.FriendRequestHolder

class FriendRequestsAdapter(
    context: Context,
    private val profileClickListener: VoidF1<UserProfile>,
    private val acceptListener: VoidF2Int<RequestUserProfile, Boolean>
) : HeaderCardAdapter<RequestUserProfile>() {
    /**
     * View type ids chain up from 0: header 0, load-more 1, plain request 2, highlighted request
     * 3.
     */
    companion object {
        private val headerType: Int = 0
        private val loadMoreType: Int = headerType + 1

        private val requestType: Int = loadMoreType + 1

        private val highlightedRequestType = requestType + 1
    }

    /**
     * Base for the three header-style binders. They all report headerType and build a
     * HeaderHolder, and shouldShow is false, so they appear only through shouldShowAtTop or
     * areContentsSame.
     */
    private abstract class AdapterItemBinder(val adapter: FriendRequestsAdapter) :
        HeaderAdapter.HeaderBinder<RequestUserProfile>() {

        override fun getViewType(): Int = headerType

        override fun shouldShow(item: RequestUserProfile?): Boolean = false

        override fun createViewHolder(parent: ViewGroup): HeaderHolder = HeaderHolder(parent, 2131755040)
    }

    private class RequestsHeaderBinder(adapter: FriendRequestsAdapter) : AdapterItemBinder(adapter) {

        override fun bindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            (holder as HeaderHolder).setCount(adapter.requestsCount)
        }

        /**
         * This is always false, so the count header is placed only at the top, and only when
         * shouldShowAtTop finds at least one request.
         */
        override fun areContentsSame(
            oldItem: RequestUserProfile?,
            newItem: RequestUserProfile?,
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean = false

        override fun shouldShowAtTop(item: RequestUserProfile?): Boolean = adapter.requestsCount > 0
    }

    private class EmptyStateBinder(adapter: FriendRequestsAdapter) : AdapterItemBinder(adapter) {

        override fun bindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            (holder as HeaderHolder).setTitle(2131889234)
        }

        // Shown where the suggested profiles begin.
        override fun areContentsSame(
            oldItem: RequestUserProfile?,
            newItem: RequestUserProfile?,
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean = !(oldItem?.isSuggested ?: false) && (newItem?.isSuggested ?: false)

        override fun shouldShowAtTop(item: RequestUserProfile?): Boolean =
            adapter.requestsCount == 0 && adapter.totalCount == 0
    }

    private class SeparatorBinder(adapter: FriendRequestsAdapter) : AdapterItemBinder(adapter) {

        override fun bindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            (holder as HeaderHolder).setTitle(2131887144)
        }

        /**
         * True only when non-request entries exist and either there are no requests or the new
         * position comes right after them; with requestsCount 3 and totalCount 5 it holds at
         * newItemPosition 4.
         */
        override fun areContentsSame(
            oldItem: RequestUserProfile?,
            newItem: RequestUserProfile?,
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean =
            adapter.totalCount - adapter.requestsCount > 0
                    && (adapter.requestsCount == 0
                    || adapter.requestsCount + 1 == newItemPosition)

        /**
         * With no requests but a totalCount above 0, the separator goes to the top instead.
         */
        override fun shouldShowAtTop(item: RequestUserProfile?): Boolean =
            adapter.requestsCount == 0 && adapter.totalCount > 0
    }

    internal class LoadMoreBinder(private val adapter: FriendRequestsAdapter) :
        HeaderAdapter.HeaderBinder<RequestUserProfile>() {

        override fun shouldShowAtTop(item: RequestUserProfile?): Boolean = false

        override fun getViewType(): Int = loadMoreType

        /**
         * More than two entries must remain beyond the requests: totalCount 10 with requestsCount
         * 5 leaves 5, so true; totalCount 7 leaves 2, so false.
         */
        private val hasMoreToLoad: Boolean get() = adapter.totalCount - adapter.requestsCount > 2

        /**
         * Needs hasMoreToLoad and no next-from cursor, at the step from a non-suggested item to a
         * suggested one or to the end of the list.
         */
        override fun areContentsSame(
            oldItem: RequestUserProfile?,
            newItem: RequestUserProfile?,
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean =
            hasMoreToLoad
                    && adapter.nextFromHolder.getNextFrom() == null
                    && oldItem != null && !oldItem.isSuggested
                    && (newItem == null || newItem.isSuggested)

        override fun shouldShow(item: RequestUserProfile?): Boolean =
            hasMoreToLoad
                    && adapter.nextFromHolder.getNextFrom() == null
                    && item != null && !item.isSuggested

        override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(2131558911, parent, false)
            ) {}

        override fun bindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        }
    }

    /**
     * The header binders read this to decide what shows, and totalCount minus this gives the
     * number of other entries.
     */
    var requestsCount = 0

    var totalCount = 0

    /**
     * Its nextFrom being null is one condition for the load-more row.
     */
    val nextFromHolder = NextFromHolder()

    var requests: ArrayList<RequestUserProfile>? = null

    var filter: String? = null

    /**
     * The binders hold this adapter and read its counters live, so changing the fields changes
     * what they report on the next layout.
     */
    init {
        addHeaderBinder(RequestsHeaderBinder(this))
        addHeaderBinder(SeparatorBinder(this))
        addHeaderBinder(LoadMoreBinder(this))
        addHeaderBinder(EmptyStateBinder(this))
    }

    override fun getRowType(position: Int): Int {
        val item = getItem(position)
        return if (item.isSuggested) {
            highlightedRequestType
        } else {
            requestType
        }
    }

    override fun getHeaderCount(): Int = headerType

    /**
     * The view type is not consulted here: both request types get a FriendRequestHolder tagged
     * with the friends-requests screen name and wired to the same two listeners.
     */
    override fun createItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val holder: FriendRequestHolder =
            FriendRequestHolder(
                parent,
                SchemeStat.EventScreen.FRIENDS_REQUESTS.name
            )
        holder.setListeners(profileClickListener, acceptListener)
        return holder
    }

    /**
     * Holders of any other type are left unbound.
     */
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is FriendRequestHolder) {
            holder.bind(getItem(position))
        }
    }

    /**
     * Drops the cached requests and rewinds the cursor offset to 0, so the next load starts from
     * the beginning.
     */
    override fun clear() {
        super.clear()
        requests = null
        nextFromHolder.setOffset(0)
    }
}
