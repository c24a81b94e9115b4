/*
 * Builds the find-friends list and keeps it fed with nearby users. onCreateView fills the adapter
 * with three fixed rows and hands it to a new RecyclerView. Between onStart and onStop the
 * fragment is registered with NearbyController, and each nearby update goes straight to the
 * adapter.
 */
package com.vk.friends.recommendations

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.user.RequestUserProfile
import com.vtosters.lite.R

/**
 * The find-friends screen: inviting friends, and the users nearby while the screen is shown.
 */
class SearchFriendsFragment : FragmentImpl(), NearbyController.NearbyListener {
    /**
     * Created with the fragment, so it outlives view recreation; onCreateView sets its rows again
     * each time.
     */
    private val adapter = SearchFriendsAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val invite = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, getString(R.string.find_friends_invite_text))
        // The invite row carries a chooser over the share intent, so a tap asks which app should
        // send the invite text.
        adapter.setItems(listOf(
            SearchFriendsItem(SearchFriendsItem.Type.ICON_TEXT, R.drawable.ic_share_24, R.string.find_friends_invite, Intent.createChooser(invite, null)),
            SearchFriendsItem(SearchFriendsItem.Type.SPACE),
            SearchFriendsItem(SearchFriendsItem.Type.ICON_TEXT_USERS, R.drawable.ic_nearby_24, R.string.find_friends_nearby)
        ))
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@SearchFriendsFragment.adapter
        }
    }

    override fun onStart() {
        super.onStart()
        NearbyController.addListener(this)
    }

    override fun onStop() {
        // Removing the listener before super.onStop means no nearby update reaches the adapter
        // once the fragment has stopped.
        NearbyController.removeListener(this)
        super.onStop()
    }

    override fun onNearbyUsersChanged(items: List<RequestUserProfile>) = adapter.setUsers(items)
}
