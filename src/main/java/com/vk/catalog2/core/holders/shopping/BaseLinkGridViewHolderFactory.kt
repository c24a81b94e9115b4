/*
 * Builds the link grid cell holders by inflating a layout into the given parent and wrapping the
 * inflated view in the matching holder. Image and video cells each come in a compact and a
 * detailed variant, and only the detailed variants take isBigView, which they pass on to their
 * footer.
 */
package com.vk.catalog2.core.holders.shopping

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.vk.extensions.inflate
import com.vtosters.lite.R

object BaseLinkGridViewHolderFactory {

    /**
     * Inflates layoutId against vg and hands the new view to holderProvider, returning whatever
     * holder that lambda builds.
     */
    private fun <H> createHolder(vg: ViewGroup, @LayoutRes layoutId: Int, holderProvider: (View) -> H): H {
        return holderProvider(vg.inflate(layoutId, false))
    }

    fun createCompactImageHolder(vg: ViewGroup): LinkGridImageHolder {
        return createHolder(
            vg,
            R.layout.catalog_link_grid_item_compact_image_view
        ) { CompactImageHolder(it) }
    }

    fun createDetailedImageHolder(vg: ViewGroup, isBigView: Boolean): LinkGridImageHolder {
        return createHolder(
            vg,
            R.layout.catalog_link_grid_item_detailed_image_view
        ) { DetailedImageHolder(it, isBigView) }
    }

    fun createCompactVideoHolder(vg: ViewGroup): LinkGridVideoHolder {
        return createHolder(
            vg,
            R.layout.catalog_link_grid_item_compact_video_view
        ) { CompactVideoHolder(it) }
    }

    fun createDetailedVideoHolder(vg: ViewGroup, isBigView: Boolean): LinkGridVideoHolder {
        return createHolder(
            vg,
            R.layout.catalog_link_grid_item_detailed_video_view
        ) { DetailedVideoHolder(it, isBigView) }
    }
}
