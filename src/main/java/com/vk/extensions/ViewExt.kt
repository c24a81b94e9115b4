/*
 * View helpers for visibility, view lookup, inflation and click throttling, plus an ImageView
 * helper.
 */
package com.vk.extensions

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.vk.core.ui.TalkBackDrawable

private const val FAST_CLICK_MS = 400L
/**
 * Shared by every isFastClick call, so an accepted click on one view throttles clicks on all
 * others; zero means no click recorded yet.
 */
private var lastClickTime = 0L

fun View.setVisible(visible: Boolean = true) {
    // INVISIBLE keeps the view's space in layout; setVisibleOrGone frees it.
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Like setVisibleOrGone, but touches the view only when its visibility really changes.
 */
fun View.setVisibleSafe(visible: Boolean) {
    if (isVisible() != visible) {
        setVisibleOrGone(visible)
    }
}

fun View.isVisible() = visibility == View.VISIBLE

fun <T : View> View.findView(@IdRes id: Int): T = findViewById(id)

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * True when the previous click came less than FAST_CLICK_MS ago; otherwise records this click.
 */
fun isFastClick(): Boolean {
    val now = SystemClock.uptimeMillis()
    // A fast click is not recorded, so the window counts from the last accepted click: clicks 300
    // and 500 ms after a recorded one give true, then false.
    if (lastClickTime != 0L && now - lastClickTime < FAST_CLICK_MS) {
        return true
    }
    lastClickTime = now
    return false
}

object ImageViewExt {
    fun setTalkBackDrawable(view: ImageView, drawable: TalkBackDrawable) {
        view.setImageResource(drawable.drawableRes)
        // The description comes from the same TalkBackDrawable, so screen readers describe the
        // icon that is shown.
        view.contentDescription = view.context.getString(drawable.contentDescriptionRes)
    }
}
