/*
 * Gives the platform TextureView the name video code uses.
 */
package com.vk.media.player.video.view

typealias VideoTextureView = android.view.TextureView
