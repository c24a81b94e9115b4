package com.vk.imageloader.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Loads an image from its address. An empty address shows the empty-image placeholder, and an
 * address that can't be loaded the placeholder.
 */
class VKImageView(context: Context, attrs: AttributeSet?) : GenericVKImageView(context, attrs) {
    private var emptyPlaceholder: Drawable? = null

    fun setEmptyImagePlaceholder(@DrawableRes drawableRes: Int) {
        setEmptyImagePlaceholder(ContextCompat.getDrawable(context, drawableRes))
    }

    fun setEmptyImagePlaceholder(drawable: Drawable?) {
        emptyPlaceholder = drawable
    }

    fun load(url: String?) {
        if (url.isNullOrEmpty()) {
            showPlaceholder(emptyPlaceholder)
            return
        }
        setImageURI(Uri.parse(url))
        hasImage = drawable != null
        if (!hasImage) {
            showPlaceholder()
        }
    }

    fun setImage(url: String?) = load(url)

    fun clear() = showPlaceholder()
}
