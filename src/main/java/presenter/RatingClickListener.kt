package presenter

import android.view.View
import id.go.zensanex.pelaporan.ui.home.rating.RatingActivity
import photo.CameraPhoto

/**
 * The rating screen's controls: 0 toggles the thumb, 1 sends, 2 and 3 take the photos (the index
 * is the camera's request code), 4 opens the reason list.
 */
class RatingClickListener(private val activity: RatingActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                activity.tolakanSts = if (activity.tolakanSts == "1") "2" else "1"
                activity.isTanggapan()
            }
            1 -> activity.presenter.sendRating(activity.mid, activity.alasanId, activity.tolakanSts)
            2, 3 -> CameraPhoto.open(activity, index)
            4 -> activity.presenter.loadAlasan()
        }
    }
}
