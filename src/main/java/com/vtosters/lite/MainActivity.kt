/*
 * Hosts the find-friends screen as the activity's content.
 */
package com.vtosters.lite

import android.app.Activity
import android.os.Bundle
import com.vk.friends.recommendations.SearchFriendsFragment

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the fragment, so adding it again would
        // duplicate it.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(android.R.id.content, SearchFriendsFragment()).commit()
        }
    }
}
