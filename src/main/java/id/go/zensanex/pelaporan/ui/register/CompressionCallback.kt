package id.go.zensanex.pelaporan.ui.register

import register.RegisterClickListener
import photo.CameraPhoto

/**
 * Runs on the UI thread after a photo was taken for [requestCode]: shrinks the camera's file to at
 * most 1024 px a side as JPEG, shows it, and keeps it in the view model for the upload.
 */
class CompressionCallback(private val activity: RegisterActivity, private val requestCode: Int) : (RegisterActivity) -> Unit {

    override fun invoke(ignored: RegisterActivity) {
        activity.dismissLoading()
        val file = CameraPhoto.photoFile(activity, requestCode)
        val target = if (requestCode == RegisterClickListener.REQUEST_SELFIE) activity.binding.ivRegisterSelfie else activity.binding.ivRegisterKtp
        if (!CameraPhoto.compress(file, target)) {
            activity.showAlert("Foto tidak dapat dibaca, silahkan ambil ulang")
            return
        }
        activity.viewModel.photos[requestCode] = file
    }
}
