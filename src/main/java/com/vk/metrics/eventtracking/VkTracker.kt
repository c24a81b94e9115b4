/*
 * Reports exceptions by logging them under the VkTracker tag.
 */
package com.vk.metrics.eventtracking

import com.vk.log.L

object VkTracker {
    fun logException(t: Throwable) = L.error(t, "VkTracker")
}
