/*
 * Runs work on the main thread, inline when already there and otherwise posted to a lazily created
 * main-looper handler, and throwOnMainThread rethrows there.
 */
package com.vk.audiofocus

import android.os.Handler
import android.os.Looper

object ThreadUtils {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun throwOnMainThread(t: Throwable) =
        runOnMainThread(Runnable { throw t })
    fun runOnMainThread(r: Runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run()
        } else {
            handler.post(r)
        }
    }
}
