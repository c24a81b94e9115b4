// Stand-in for the sign-in service behind AuthBridge: one signed-in account whose background music
// is restricted and whose music subscription, as billing would answer, is not paid.
package com.vk.auth

import com.vk.bridges.AuthBridge

object StubAuthBridge : AuthBridge {
    private val account = object : AuthBridge.Account {
        override fun userId() = 1

        override fun isMusicBackgroundRestricted() = true

        override fun hasMusicSubscription() = false
    }

    override fun currentAccount(): AuthBridge.Account = account
}
