package com.vk.core.drawable

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.vk.core.util.AppContextHolder

/**
 * Shows the drawable in one colour, taken from a colour resource.
 */
class RecoloredDrawable(drawable: Drawable?, @ColorRes colorRes: Int) : DrawableWrapper(drawable?.mutate()) {
    init {
        setColorFilter(ContextCompat.getColor(AppContextHolder.context, colorRes), PorterDuff.Mode.SRC_IN)
    }
}
