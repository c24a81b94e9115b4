/*
 * Converts dp to pixels using the system display density, and tells tablets apart by their screen
 * size class.
 */
package com.vk.core.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import kotlin.math.roundToInt

object Screen {
    /**
     * Example: 16 dp at density 2.625 is 42.0, which rounds to 42.
     */
    fun dp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    /**
     * Large and extra large screens count as tablets.
     */
    fun isTablet(context: Context): Boolean {
        val size = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
