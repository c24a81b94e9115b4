/*
 * Shows a focusable popup holding a ListView of the given adapter below its anchor, aligned to the
 * anchor's start or end. A row tap looks up that row's item id and passes it on when the adapter
 * implements ItemClickSource. The Builder collects the anchor, the alignment and the adapter.
 */
package com.vk.core.dialogs.actionspopup

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow

/**
 * A menu of actions in a popup under its anchor view.
 */
class ActionsPopup private constructor(private val anchor: View, private val alignEnd: Boolean, adapter: BaseAdapter) {
    val context = anchor.context
    private val window = PopupWindow(ListView(context).apply {
        this.adapter = adapter
        setOnItemClickListener { _, _, position, _ -> performItemClick(position) }
    }, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

    private fun performItemClick(position: Int) {
        val adapter = (window.contentView as ListView).adapter
        (adapter as? ItemClickSource)?.onItemClick(adapter.getItemId(position).toInt())
    }

    /**
     * The gravity argument of showAsDropDown lines the popup up with the anchor's start or end
     * edge.
     */
    fun show() = window.showAsDropDown(anchor, 0, 0, if (alignEnd) Gravity.END else Gravity.START)

    fun dismiss() = window.dismiss()

    /**
     * An adapter whose items report clicks by their ids.
     */
    interface ItemClickSource {
        fun onItemClick(id: Int)
    }

    class Builder(private val anchor: View, private val alignEnd: Boolean) {
        private var adapter: BaseAdapter? = null

        fun setAdapter(adapter: BaseAdapter): Builder {
            this.adapter = adapter
            return this
        }

        /**
         * setAdapter must be called first, or the !! throws NullPointerException.
         */
        fun build() = ActionsPopup(anchor, alignEnd, adapter!!)
    }
}
