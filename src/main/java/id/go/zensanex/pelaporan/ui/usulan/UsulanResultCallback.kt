package id.go.zensanex.pelaporan.ui.usulan

import photo.CameraPhoto

/** Runs on the UI thread after a camera result: scales the photo, shows it, keeps it for submit. */
class UsulanResultCallback(
    private val activity: UsulanActivity,
    private val requestCode: Int
) : (UsulanActivity) -> Unit {
    override fun invoke(a: UsulanActivity) {
        val target = when (requestCode) {
            CameraPhoto.REQ_SELFIE -> activity.binding.ivUsulanSelfie
            CameraPhoto.REQ_KTP -> activity.binding.ivUsulanKtp
            else -> null
        }
        val file = CameraPhoto.photoFile(activity, requestCode)
        if (target != null && file.exists() && CameraPhoto.compress(file, target)) {
            activity.presenter.photos[requestCode] = file
        }
        activity.hideLoading()
    }
}
