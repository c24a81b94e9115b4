// Stand-in for the ad statistics service: each report goes to the log instead of to the service.
package com.vk.ads

import android.util.Log

object AdsStatistics {
    fun reportShown(adLink: String) {
        Log.i("AdsStatistics", "shown $adLink")
    }
}
