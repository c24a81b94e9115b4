/*
 * A catalog section's holder creates its view, binds a UIBlock to it and releases it.
 */
package com.vk.catalog2.core.holders.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.blocks.UIBlock

interface CatalogViewHolder {
    fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View

    fun bind(section: UIBlock)

    fun release()
}
