/*
 * Checks that PermissionHelper turns readable names into Android permissions and asks only for
 * those not yet granted, using Robolectric to grant CAMERA first and read the last permission
 * request.
 */
package permission

import android.Manifest
import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.AppTest

class PermissionHelperTest : AppTest() {

    @Test
    fun asksForTheNamedPermissionsNotYetGranted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // CAMERA is granted beforehand so that "camera" must drop out of the request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)

        PermissionHelper(activity).request(listOf("Location", "camera", "Write External Storage", "Read External Storage"))

        val asked = shadowOf(activity).lastRequestedPermission
        // "Location" asks for both fine and coarse location, the names match regardless of case,
        // and the order follows the list passed in.
        assertEquals(
            listOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            asked.requestedPermissions.toList()
        )
    }
}
