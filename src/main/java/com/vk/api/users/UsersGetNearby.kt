package com.vk.api.users

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.user.RequestUserProfile
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * The users near a point. radius is 1 to 4: 300 m, 2.4 km, 18 km or 150 km; timeout, in seconds,
 * is how long a user's position counts. Friends are left out; users who are not mutual are
 * suggested, and the list gets the title for its size.
 */
class UsersGetNearby(
    latitude: Double,
    longitude: Double,
    accuracy: Int,
    radius: Int,
    timeout: Int,
    private val callback: Callback
) : ApiRequest<VKList<RequestUserProfile>>("users.getNearby") {

    interface Callback {
        fun getNearbyTitle(count: Int): String

        fun getFriendsList(): ArrayList<UserProfile>

        fun isMutual(profile: RequestUserProfile?): Boolean
    }

    init {
        param("latitude", latitude)
        param("longitude", longitude)
        param("accuracy", accuracy)
        param("radius", radius)
        param("timeout", timeout)
    }

    override fun parse(response: JSONObject): VKList<RequestUserProfile> {
        val friends = callback.getFriendsList().map { it.uid }.toSet()
        val items = response.getJSONObject("response").getJSONArray("items")
        val users = VKList<RequestUserProfile>()
        for (i in 0 until items.length()) {
            val user = items.getJSONObject(i)
            val profile = RequestUserProfile(
                user.getInt("id"),
                user.getString("first_name") + " " + user.getString("last_name"),
                user.optInt("friend_status")
            )
            if (profile.uid !in friends) {
                profile.isSuggested = !callback.isMutual(profile)
                users.add(profile)
            }
        }
        users.title = callback.getNearbyTitle(users.size)
        return users
    }
}
