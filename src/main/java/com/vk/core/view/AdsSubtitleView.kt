/*
 * Keeps the type and the age and rebuilds the text after either setter.
 */
package com.vk.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * An ad's subtitle: its type, then its age rating.
 */
class AdsSubtitleView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    private var type: String? = null
    private var age: String? = null

    fun setType(type: String?) {
        this.type = type
        update()
    }

    fun setAge(age: String?) {
        this.age = age
        update()
    }

    private fun update() {
        // Null or empty parts are dropped: type "Ad" with no age shows "Ad", and both together
        // show "Ad · 18+".
        text = listOf(type, age).filterNot { it.isNullOrEmpty() }.joinToString(" · ")
    }
}
