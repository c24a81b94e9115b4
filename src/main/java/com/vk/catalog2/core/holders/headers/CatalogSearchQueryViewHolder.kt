/*
 * A catalog header holder with a search field: it sets the query, active and focus state and the
 * third icon, and exposes its ModernSearchView, which may be null.
 */
package com.vk.catalog2.core.holders.headers

import com.vk.catalog2.core.holders.common.CatalogViewHolder
import com.vk.core.view.search.ModernSearchView

interface CatalogSearchQueryViewHolder : CatalogViewHolder {
    fun setThirdIcon(drawableRes: Int, contentDescriptionRes: Int)

    fun setThirdIconClickListener(listener: () -> Unit)

    fun setQuery(query: String)

    fun setState(isActive: Boolean, isFocused: Boolean)

    fun hide()

    fun show()

    fun hideBackArrow()

    fun getQueryView(): ModernSearchView?
}
