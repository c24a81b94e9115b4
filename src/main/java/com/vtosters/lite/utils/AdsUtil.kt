/*
 * Opens an ad's link URL through OpenFunctions.openUrl, with null as the third argument.
 */
package com.vtosters.lite.utils

import android.content.Context
import com.vk.common.links.OpenFunctions
import com.vk.dto.discover.ads.AdsCompact

object AdsUtil {
    fun openAd(context: Context, ad: AdsCompact) = OpenFunctions.openUrl(context, ad.link, null)
}
