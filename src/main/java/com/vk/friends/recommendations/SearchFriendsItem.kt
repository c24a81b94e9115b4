package com.vk.friends.recommendations

import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A row of the find-friends screen; a tap on it starts intent, when there is one.
 */
class SearchFriendsItem(
    val type: Type,
    @DrawableRes val icon: Int = 0,
    @StringRes val title: Int = 0,
    val intent: Intent? = null
) {
    enum class Type {
        ICON_TEXT,
        ICON_TEXT_USERS,
        SPACE
    }
}
