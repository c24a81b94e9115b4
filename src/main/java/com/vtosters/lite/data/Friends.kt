/*
 * Holds the friends list behind the list's own lock.
 */
package com.vtosters.lite.data

import com.vk.dto.user.UserProfile

/**
 * The signed-in user's friends, as last loaded.
 */
object Friends {
    private val friends = ArrayList<UserProfile>()

    fun setFriends(list: List<UserProfile>) = synchronized(friends) {
        friends.clear()
        friends.addAll(list)
    }

    fun getFriends(out: MutableList<UserProfile>) = synchronized(friends) {
        // Appends to out without clearing it first.
        out.addAll(friends)
    }
}
