package id.go.zensanex.pelaporan.ui.home.rating

import photo.CameraPhoto

/**
 * Runs on the UI thread after a photo was taken: shrinks the camera's file in place, shows it in
 * its ImageView (request 2 ivFoto1, 3 ivFoto2) and keeps it for sending.
 */
class RatingResultCallback(private val activity: RatingActivity, private val requestCode: Int) : (RatingActivity) -> Unit {

    override fun invoke(target: RatingActivity) {
        activity.hideLoading()
        val imageView = when (requestCode) {
            2 -> activity.binding?.ivFoto1
            3 -> activity.binding?.ivFoto2
            else -> return
        } ?: return
        val file = CameraPhoto.photoFile(activity, requestCode)
        if (!CameraPhoto.compress(file, imageView)) {
            activity.showMessage("Foto gagal diambil")
            return
        }
        activity.presenter.photos[requestCode - 2] = file
    }
}
