package com.vk.core.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A drawable resource together with the text that TalkBack reads for it.
 */
class TalkBackDrawable(@DrawableRes val drawableRes: Int, @StringRes val contentDescriptionRes: Int) {
    companion object {
        fun create(@DrawableRes drawableRes: Int, @StringRes contentDescriptionRes: Int) =
            TalkBackDrawable(drawableRes, contentDescriptionRes)
    }
}
