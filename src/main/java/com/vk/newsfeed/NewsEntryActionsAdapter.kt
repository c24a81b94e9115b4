/*
 * Keeps a menu's actions as id and title pairs in the order they were added, draws each as a
 * TextView and passes clicks by id to one listener.
 */
package com.vk.newsfeed

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.annotation.StringRes
import com.vk.core.dialogs.actionspopup.ActionsPopup

/**
 * The actions of a feed entry's menu, each an id with its title.
 */
class NewsEntryActionsAdapter : BaseAdapter(), ActionsPopup.ItemClickSource {
    private val items = ArrayList<Pair<Int, Int>>()
    /**
     * Null until set; clicks before that are dropped.
     */
    private var listener: ((Int) -> Unit)? = null

    fun addItem(id: Int, @StringRes title: Int) {
        items.add(id to title)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onItemClick(id: Int) {
        listener?.invoke(id)
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    /**
     * The action's id is also the row's id, so duplicate ids give rows the same id.
     */
    override fun getItemId(position: Int) = items[position].first.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused only when it is a TextView.
        val view = convertView as? TextView ?: TextView(parent.context)
        view.setText(items[position].second)
        return view
    }
}
