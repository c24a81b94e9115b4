package com.vk.libvideo

/**
 * The views that show one video in a list and open it.
 */
interface VideoUI
