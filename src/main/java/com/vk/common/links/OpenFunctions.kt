package com.vk.common.links

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vk.log.L

class OpenFunctions {
    companion object {
        /**
         * Opens the address in the app that handles it, then runs onOpened; nothing happens when no
         * app can open it.
         */
        fun openUrl(context: Context, url: String?, onOpened: (() -> Unit)?) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return))
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(intent)
                onOpened?.invoke()
            } catch (e: ActivityNotFoundException) {
                L.error(e)
            }
        }
    }
}
