package com.vk.bridges

/**
 * The signed-in account, as the sign-in service that the app installs at start reports it.
 */
interface AuthBridge {
    fun currentAccount(): Account

    interface Account {
        fun userId(): Int

        fun isMusicBackgroundRestricted(): Boolean

        fun hasMusicSubscription(): Boolean
    }

    companion object {
        lateinit var bridge: AuthBridge

        fun instance() = bridge
    }
}
