/*
 * App-wide checks made through AppContextHolder's context: the debuggable flag, and whether a
 * package is installed.
 */
package core.utils.common.helpers

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.vk.core.util.AppContextHolder

object BuildInfo {
    fun isDebug() = AppContextHolder.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}

object PackageManagerHelper {
    /**
     * A lookup that throws NameNotFoundException counts as not installed.
     */
    fun isPackageInstalled(packageName: String) = try {
        AppContextHolder.context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
