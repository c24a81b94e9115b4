package com.vk.core.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.vtosters.lite.R

object VideoRestrictionView {
    /**
     * The cover that hides a restricted video's preview, with rounded corners of this radius.
     */
    fun createRestrictionDrawable(context: Context, cornerRadius: Int): Drawable = GradientDrawable().apply {
        setColor(ContextCompat.getColor(context, R.color.video_restriction_background))
        this.cornerRadius = cornerRadius.toFloat()
    }
}
