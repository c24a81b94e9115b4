package com.vk.navigation.fragments

/**
 * A screen that plays its videos by itself once asked to.
 */
interface FragmentWithAutoPlay {
    fun startAutoPlay()
}
