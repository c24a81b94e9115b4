package com.vk.imageloader

import android.content.res.Resources

/**
 * Image widths to ask for, as parts of the screen's width.
 */
enum class ImageScreenSize(private val screenPart: Float) {
    SMALL(0.25f),
    MID(0.5f),
    BIG(1f);

    fun size(): Int = (Resources.getSystem().displayMetrics.widthPixels * screenPart).toInt()
}
