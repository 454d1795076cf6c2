package presenter

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import id.go.zensanex.pelaporan.ui.home.rating.RatingActivity
import id.go.zensanex.pelaporan.ui.home.rating.RatingResultCallback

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
            1 -> activity.pres.sendRating(activity.mid, activity.alasanId, activity.tolakanSts)
            2, 3 -> {
                val file = RatingResultCallback.photoFile(activity, index)
                val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                activity.startActivityForResult(intent, index)
            }
            4 -> activity.pres.loadAlasan()
        }
    }
}
