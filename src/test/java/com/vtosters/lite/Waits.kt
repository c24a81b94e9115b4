package com.vtosters.lite

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until the condition holds, giving background work up to five seconds.
 */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not reached" }
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
