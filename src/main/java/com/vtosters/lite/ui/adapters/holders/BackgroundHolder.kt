/*
 * A spacer row at least 8 dp tall, with a background that setBackground picks.
 */
package com.vtosters.lite.ui.adapters.holders

import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.vk.core.util.Screen
import com.vtosters.lite.ui.holder.RecyclerHolder

/**
 * An empty row that only shows a background, as space between other rows.
 */
class BackgroundHolder(parent: ViewGroup) : RecyclerHolder<Any>(View(parent.context).apply {
    minimumHeight = Screen.dp(8)
}) {
    @DrawableRes
    private var background = 0

    fun setBackground(@DrawableRes background: Int): BackgroundHolder {
        this.background = background
        // Also applied at once, so the row shows the background before its first bind.
        itemView.setBackgroundResource(background)
        return this
    }

    override fun onBind(item: Any) {
        // Reapplied on every bind; with the default of zero, bind clears any background.
        itemView.setBackgroundResource(background)
    }
}
