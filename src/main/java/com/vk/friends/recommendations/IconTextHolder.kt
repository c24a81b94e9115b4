/*
 * A find-friends row that shows an item's icon and title and, once setUsers is called, a line of
 * user names below them.
 */
package com.vk.friends.recommendations

import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.data.VKList
import com.vk.dto.user.UserProfile
import com.vk.extensions.setVisibleOrGone
import com.vtosters.lite.R
import com.vtosters.lite.ui.holder.RecyclerHolder

/**
 * A row with an icon and a title; the users row also names the users given to it, under their
 * list's title.
 */
class IconTextHolder(private val fragment: FragmentImpl, parent: ViewGroup) :
    RecyclerHolder<SearchFriendsItem>(R.layout.icon_text_holder, parent) {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val usersView: TextView = itemView.findViewById(R.id.users)

    init {
        // item is read at tap time, so this listener, set once, follows every later bind; rows
        // without an intent ignore taps.
        itemView.setOnClickListener { item.intent?.let { fragment.startActivity(it) } }
    }

    fun setUsers(users: List<UserProfile>) {
        val names = users.joinToString { it.fullName }
        // A VKList's title goes on its own line above the names; other lists, or a null title,
        // give only the comma-separated names.
        usersView.text = listOfNotNull((users as? VKList<*>)?.title, names).joinToString("\n")
        // An empty list hides the line.
        usersView.setVisibleOrGone(users.isNotEmpty())
    }

    override fun onBind(item: SearchFriendsItem) {
        titleView.setText(item.title)
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
    }
}
