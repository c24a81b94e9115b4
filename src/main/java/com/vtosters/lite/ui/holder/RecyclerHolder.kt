/*
 * Base for RecyclerView rows: the layout constructor inflates into the parent without attaching,
 * and bind stores the item before calling the subclass's onBind, so onBind and later click
 * handlers can read item.
 */
package com.vtosters.lite.ui.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that keeps the item it was last bound to.
 */
abstract class RecyclerHolder<T : Any>(view: View) : RecyclerView.ViewHolder(view) {
    constructor(@LayoutRes layoutRes: Int, parent: ViewGroup) :
        this(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    lateinit var item: T

    val context get() = itemView.context

    fun bind(item: T) {
        this.item = item
        onBind(item)
    }

    abstract fun onBind(item: T)

    fun getDrawable(@DrawableRes res: Int) = ContextCompat.getDrawable(context, res)
}
