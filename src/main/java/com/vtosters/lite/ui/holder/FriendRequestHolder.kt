/*
 * A friend-request row that shows the name and routes taps to the listeners given to setListeners.
 * Until setListeners is called, the row and its buttons ignore taps. Every answer is reported to
 * Analytics before the listener gets the profile, the choice and the row's position.
 */
package com.vtosters.lite.ui.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.common.functions.VoidF1
import com.vk.common.functions.VoidF2Int
import com.vk.dto.user.RequestUserProfile
import com.vk.dto.user.UserProfile
import com.vtosters.lite.R
import com.vtosters.lite.data.Analytics

/**
 * A friend request: a tap opens the profile, the buttons accept or decline it. Answers are
 * reported with the screen they were given on.
 */
class FriendRequestHolder(parent: ViewGroup, private val screenName: String) :
    RecyclerHolder<RequestUserProfile>(R.layout.friend_request_holder, parent) {

    private val nameView: TextView = itemView.findViewById(R.id.name)
    private val acceptButton: View = itemView.findViewById(R.id.accept)
    private val declineButton: View = itemView.findViewById(R.id.decline)

    fun setListeners(profileClickListener: VoidF1<UserProfile>, acceptListener: VoidF2Int<RequestUserProfile, Boolean>) {
        // item is read at tap time, so listeners set once follow later binds.
        itemView.setOnClickListener { profileClickListener.f(item) }
        acceptButton.setOnClickListener { answer(acceptListener, true) }
        declineButton.setOnClickListener { answer(acceptListener, false) }
    }

    private fun answer(listener: VoidF2Int<RequestUserProfile, Boolean>, accept: Boolean) {
        Analytics.track("friend_request_answer").addParam("screen", screenName).addParam("accept", accept).send()
        // adapterPosition is read at tap time, so it gives the row's current place in the adapter,
        // not its place when the listeners were set.
        listener.f(item, accept, adapterPosition)
    }

    override fun onBind(item: RequestUserProfile) {
        nameView.text = item.fullName
    }
}
