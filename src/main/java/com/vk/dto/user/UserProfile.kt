package com.vk.dto.user

/**
 * friendStatus: 0 none, 1 request sent, 2 request received, 3 friends.
 */
open class UserProfile(val uid: Int, val fullName: String, var friendStatus: Int = 0)

/**
 * A profile in a list of friend requests; suggested profiles are not requests but proposals.
 */
class RequestUserProfile(uid: Int, fullName: String, friendStatus: Int = 0, var isSuggested: Boolean = false) :
    UserProfile(uid, fullName, friendStatus)
