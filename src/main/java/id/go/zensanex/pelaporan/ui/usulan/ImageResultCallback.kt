package id.go.zensanex.pelaporan.ui.usulan

import photo.CameraPhoto
import java.io.File

/** Runs on the UI thread after a camera result: scales the photo at currentPhotoPath and shows it. */
class ImageResultCallback(
    private val activity: UsulanBaruActivity,
    private val requestCode: Int
) : (UsulanBaruActivity) -> Unit {
    override fun invoke(a: UsulanBaruActivity) {
        val target = when (requestCode) {
            CameraPhoto.REQ_SELFIE -> activity.binding.ivUsulanSelfie
            CameraPhoto.REQ_KTP -> activity.binding.ivUsulanKtp
            else -> null
        }
        val file = activity.currentPhotoPath?.let { File(it) }
        if (target != null && file != null && file.exists() && CameraPhoto.compress(file, target)) {
            activity.presenter.photos[requestCode] = file
        }
        activity.hideProgress()
    }
}
