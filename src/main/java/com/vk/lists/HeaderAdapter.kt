package com.vk.lists

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Item rows with header rows that HeaderBinders place among them. Each binder places at most one
 * row, at the first place that it accepts, in this order: the top, where shouldShowAtTop is asked
 * about the first item; then the gap after each item, where areContentsSame is asked about the item
 * and the next one (null after the last item) with the positions that both rows get; and after the
 * last item also where shouldShow accepts it. At each place binders are asked in the order they
 * were added. Positions given to binders start after getHeaderCount() rows that stand in front of
 * this adapter.
 */
abstract class HeaderAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract class HeaderBinder<T> {
        abstract fun getViewType(): Int

        abstract fun shouldShow(item: T?): Boolean

        abstract fun shouldShowAtTop(item: T?): Boolean

        abstract fun areContentsSame(oldItem: T?, newItem: T?, oldItemPosition: Int, newItemPosition: Int): Boolean

        abstract fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

        abstract fun bindViewHolder(holder: RecyclerView.ViewHolder?, position: Int)
    }

    private val binders = ArrayList<HeaderBinder<T>>()
    private val items = ArrayList<T>()

    // A header row holds its binder, an item row the item's index.
    private val rows = ArrayList<Pair<HeaderBinder<T>?, Int>>()

    abstract fun getRowType(position: Int): Int

    abstract fun getHeaderCount(): Int

    abstract fun createItemViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder

    abstract fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int)

    fun addHeaderBinder(binder: HeaderBinder<T>) {
        binders.add(binder)
        layoutRows()
    }

    /**
     * Header binders read the state they depend on here, so set it before the items.
     */
    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        layoutRows()
    }

    open fun clear() {
        items.clear()
        layoutRows()
    }

    fun getItem(position: Int): T = items[rows[position].second]

    private fun layoutRows() {
        rows.clear()
        val pending = ArrayList(binders)
        fun place(accepts: (HeaderBinder<T>) -> Boolean) {
            val it = pending.iterator()
            while (it.hasNext()) {
                val binder = it.next()
                if (accepts(binder)) {
                    rows.add(binder to -1)
                    it.remove()
                }
            }
        }
        place { it.shouldShowAtTop(items.firstOrNull()) }
        items.forEachIndexed { index, item ->
            val position = getHeaderCount() + rows.size
            rows.add(null to index)
            val next = items.getOrNull(index + 1)
            place {
                it.areContentsSame(item, next, position, getHeaderCount() + rows.size) || next == null && it.shouldShow(item)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = rows[position].first?.getViewType() ?: getRowType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        binders.firstOrNull { it.getViewType() == viewType }?.createViewHolder(parent)
            ?: createItemViewHolder(parent, viewType)

    /**
     * Every row passes through bindItemViewHolder, header rows after their binder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        rows[position].first?.bindViewHolder(holder, position)
        bindItemViewHolder(holder, position)
    }
}
