package com.vk.common.widget

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

typealias HeaderCardAdapter<T> = com.vk.lists.HeaderAdapter<T>

/**
 * A header row: a title, or a count in the words of the plurals resource.
 */
class HeaderHolder(parent: ViewGroup, @PluralsRes private val pluralsId: Int) :
    RecyclerView.ViewHolder(TextView(parent.context)) {
    private val titleView = itemView as TextView

    fun setCount(count: Int) {
        titleView.text = itemView.resources.getQuantityString(pluralsId, count, count)
    }

    fun setTitle(@StringRes title: Int) = titleView.setText(title)
}
