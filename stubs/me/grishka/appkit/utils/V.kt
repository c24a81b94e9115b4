// Stand-in for the AppKit library's view utilities, which no registry serves: only the dp-to-px
// conversion that the feed holders call.
package me.grishka.appkit.utils

import android.content.res.Resources
import kotlin.math.roundToInt

object V {
    @JvmStatic
    fun dp(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
