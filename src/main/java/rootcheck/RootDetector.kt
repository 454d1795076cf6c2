package rootcheck

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.scottyab.rootbeer.RootBeer

/**
 * The root checks Home runs on RootBeer: installed packages from a list, and a binary on the su paths.
 */
class RootDetector(private val context: Context) : RootBeer(context) {
    val isDebug: Boolean = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun hasAny(packages: ArrayList<String>): Boolean = packages.any {
        try {
            context.packageManager.getPackageInfo(it, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun hasBinary(name: String): Boolean = checkForBinary(name)
}
