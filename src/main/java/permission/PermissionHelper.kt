package permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.Locale

/** Asks the user for the permissions the screens name in words, skipping those already granted. */
class PermissionHelper(private val activity: Activity) {

    companion object {
        const val REQUEST_CODE = 100

        /** Each name a screen passes (in any case) and the permissions it stands for. */
        val PERMISSIONS = mapOf(
            "location" to listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            "camera" to listOf(Manifest.permission.CAMERA),
            "write external storage" to listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            "read external storage" to listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        )
    }

    fun request(names: List<String>) {
        val missing = names.flatMap { PERMISSIONS[it.lowercase(Locale.ROOT)].orEmpty() }
            .filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        }
    }
}
