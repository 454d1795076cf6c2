/*
 * Starts fused location updates once the Google API client reports it is connected, delivering
 * them on the main looper to the activity's locationCallback. The fused client is read from a Ref
 * holder when the connection comes, so the holder's current client at that moment is used.
 */
package home

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import id.go.zensanex.pelaporan.ui.home.HomeActivity
import kotlin.jvm.internal.Ref

/**
 * Once the Google API client connects, the fused location client (held in [client]) sends location
 * updates to the home screen's location callback.
 */
class HomeConnectionCallbacks(
    private val activity: HomeActivity,
    private val client: Ref.ObjectRef<FusedLocationProviderClient>
) : GoogleApiClient.ConnectionCallbacks {
    override fun onConnected(bundle: Bundle?) {
        // Without fine location permission no updates are requested; this class does not ask for
        // the permission.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        val request = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(10000)
        // If the holder is still empty, no request is made.
        client.element?.requestLocationUpdates(request, activity.locationCallback, Looper.getMainLooper())
    }

    override fun onConnectionSuspended(cause: Int) {}
}
