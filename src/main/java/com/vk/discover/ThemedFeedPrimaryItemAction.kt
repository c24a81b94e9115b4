/*
 * Callback that starts autoplay on the given fragment, which must implement FragmentWithAutoPlay
 * or the cast throws.
 */
package com.vk.discover

import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.fragments.FragmentWithAutoPlay

internal class ThemedFeedPrimaryItemAction(private val newFragment: FragmentImpl) : () -> Unit {
    override fun invoke() {
        (newFragment as FragmentWithAutoPlay).startAutoPlay()
    }
}
