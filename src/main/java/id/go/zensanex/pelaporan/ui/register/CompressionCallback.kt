package id.go.zensanex.pelaporan.ui.register

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import f5.RegisterClickListener

/**
 * Runs on the UI thread after a photo was taken for [requestCode]: shrinks the camera's file to at
 * most 1024 px a side as JPEG, shows it, and keeps it in the view model for the upload.
 */
class CompressionCallback(private val activity: RegisterActivity, private val requestCode: Int) : (RegisterActivity) -> Unit {

    override fun invoke(ignored: RegisterActivity) {
        activity.dismissLoading()
        val file = RegisterClickListener.photoFile(activity, requestCode)
        val photo = BitmapFactory.decodeFile(file.path)
        if (photo == null) {
            activity.showAlert("Foto tidak dapat dibaca, silahkan ambil ulang")
            return
        }
        val scale = minOf(1f, 1024f / maxOf(photo.width, photo.height))
        val small = Bitmap.createScaledBitmap(photo, maxOf(1, (photo.width * scale).toInt()), maxOf(1, (photo.height * scale).toInt()), true)
        file.outputStream().use { small.compress(Bitmap.CompressFormat.JPEG, 70, it) }
        val target = if (requestCode == RegisterClickListener.REQUEST_SELFIE) activity.binding.ivRegisterSelfie else activity.binding.ivRegisterKtp
        target.setImageBitmap(small)
        activity.viewModel.photos[requestCode] = file
    }
}
