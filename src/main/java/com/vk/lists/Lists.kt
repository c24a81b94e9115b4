/*
 * Small list helpers: a paging offset, a plain item adapter and a retry callback.
 */
package com.vk.lists

import androidx.recyclerview.widget.RecyclerView

/**
 * Where the next page of a list starts; null while it starts from the beginning.
 */
class NextFromHolder {
    private var offset = 0

    /**
     * An offset of zero or less counts as the start: 0 gives null, 20 gives "20".
     */
    fun getNextFrom() = if (offset > 0) offset.toString() else null

    fun setOffset(offset: Int) {
        this.offset = offset
    }
}

abstract class SimpleAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    private val items = ArrayList<T>()

    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * A position out of range gives null instead of throwing.
     */
    fun getItem(position: Int): T? = items.getOrNull(position)

    fun indexOfFirst(predicate: (T) -> Boolean) = items.indexOfFirst(predicate)

    override fun getItemCount() = items.size
}

fun interface OnRetryClickListener {
    fun onRetryClick()
}
