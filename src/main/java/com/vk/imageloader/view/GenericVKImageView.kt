package com.vk.imageloader.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An image view that keeps a width to height ratio, capped at a maximum, and shows a placeholder
 * while it has no image of its own.
 */
open class GenericVKImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private var aspectRatio = 0f
    private var maxAspectRatio = 0f
    private var placeholder: Drawable? = null
    protected var hasImage = false

    fun setAspectRatio(ratio: Float) {
        aspectRatio = ratio
        requestLayout()
    }

    fun setMaxAspectRatio(ratio: Float) {
        maxAspectRatio = ratio
        requestLayout()
    }

    fun setPlaceholderImage(drawable: Drawable?) {
        placeholder = drawable
        if (!hasImage) {
            setImageDrawable(drawable)
        }
    }

    protected fun showPlaceholder(drawable: Drawable? = placeholder) {
        hasImage = false
        setImageDrawable(drawable)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectRatio > 0f) {
            val ratio = if (maxAspectRatio > 0f) minOf(aspectRatio, maxAspectRatio) else aspectRatio
            setMeasuredDimension(measuredWidth, (measuredWidth / ratio).toInt())
        }
    }
}
