package rootcheck

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.scottyab.rootbeer.RootBeer

/**
 * The root checks Home runs on RootBeer: installed packages from a list, and a binary on the su paths.
 * The companion holds RootBeer's own lists of packages, paths and su directories.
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

    companion object {
        /** Root manager apps. */
        @JvmField
        val knownRootAppsPackages = rootBeerConst("knownRootAppsPackages") as Array<String>

        /** Apps that need root. */
        @JvmField
        val knownDangerousAppsPackages = rootBeerConst("knownDangerousAppsPackages") as Array<String>

        /** System paths that must not be mounted writable. */
        @JvmField
        val pathsThatShouldNotBeWritable = rootBeerConst("pathsThatShouldNotBeWritable") as Array<String>

        /** Directories an su binary may sit in. */
        fun suPaths() = rootBeerConst("getPaths") as Array<String>

        // RootBeer keeps these lists in its package-private Const class.
        private fun rootBeerConst(name: String): Any {
            val const = Class.forName("com.scottyab.rootbeer.Const")
            return if (name.startsWith("get")) {
                const.getDeclaredMethod(name).apply { isAccessible = true }.invoke(null)
            } else {
                const.getDeclaredField(name).apply { isAccessible = true }.get(null)
            }
        }
    }
}
