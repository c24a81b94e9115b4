/*
 * Posts and cancels runnables on the main looper, with delays in milliseconds.
 */
package com.vtosters.lite

import android.os.Handler
import android.os.Looper

object ViewUtils {
    private val handler = Handler(Looper.getMainLooper())

    fun postDelayed(runnable: Runnable, delayMs: Long) = handler.postDelayed(runnable, delayMs)

    fun removeCallbacks(runnable: Runnable) = handler.removeCallbacks(runnable)
}
