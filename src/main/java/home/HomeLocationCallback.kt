package home

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import id.go.zensanex.pelaporan.ui.home.HomeActivity

/**
 * Keeps the newest fused location on the home screen.
 */
class HomeLocationCallback(private val activity: HomeActivity) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        result.lastLocation?.let { activity.lastLocation = it }
    }
}
