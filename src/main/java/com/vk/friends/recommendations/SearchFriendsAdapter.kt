/*
 * Adapts SearchFriendsItem rows for a RecyclerView, using each item's Type ordinal as its view
 * type. ICON_TEXT and ICON_TEXT_USERS rows share IconTextHolder, and SPACE rows get a
 * BackgroundHolder. The users list is kept apart from the items and handed to the ICON_TEXT_USERS
 * row at bind time, and setUsers refreshes that row.
 */
package com.vk.friends.recommendations

import android.view.ViewGroup
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.dto.user.UserProfile
import com.vk.lists.SimpleAdapter
import com.vtosters.lite.ui.adapters.holders.BackgroundHolder
import com.vtosters.lite.ui.holder.RecyclerHolder

class SearchFriendsAdapter(private val fragment: FragmentImpl) :
    SimpleAdapter<SearchFriendsItem, RecyclerHolder<*>>() {

    private var users: List<UserProfile> = emptyList()

    /**
     * A missing item or type falls back to view type 0.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item?.type?.ordinal ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<*> {
        when (viewType) {
            SearchFriendsItem.Type.ICON_TEXT.ordinal -> {
                return IconTextHolder(fragment, parent)
            }
            SearchFriendsItem.Type.ICON_TEXT_USERS.ordinal -> {
                return IconTextHolder(fragment, parent)
            }
            SearchFriendsItem.Type.SPACE.ordinal -> {
                return BackgroundHolder(parent).setBackground(
                    if (MilkshakeHelper.isEnabled()) 2131230857 else 2131230858
                )
            }
        }
        // Any view type outside the three handled ordinals throws.
        throw IllegalStateException("Unsupported type")
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerHolder<*>, position: Int) {
        val item = getItem(position)
        if (item != null) {
            when (item.type.ordinal) {
                SearchFriendsItem.Type.SPACE.ordinal -> {
                }
                SearchFriendsItem.Type.ICON_TEXT_USERS.ordinal -> {
                    // The stored users are set on the holder before every bind of this row.
                    val textHolder = holder as IconTextHolder
                    textHolder.setUsers(users)
                    textHolder.bind(item)
                }
                else -> {
                    (holder as RecyclerHolder<SearchFriendsItem>).bind(item)
                }
            }
        }
    }

    /**
     * Only the first ICON_TEXT_USERS row is refreshed. If there is none, the list is just stored
     * for later binds.
     */
    fun setUsers(users: List<UserProfile>) {
        this.users = users
        val pos = indexOfFirst { it.type == SearchFriendsItem.Type.ICON_TEXT_USERS }
        if (pos >= 0) {
            this.notifyItemChanged(pos)
        }
    }
}
