package id.go.zensanex.pelaporan.ui.home.rating

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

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
        }
        val file = photoFile(activity, requestCode)
        val bitmap = compress(file)
        if (bitmap == null) {
            activity.showMessage("Foto gagal diambil")
            return
        }
        activity.pres.photos[requestCode - 2] = file
        imageView?.setImageBitmap(bitmap)
    }

    companion object {
        private const val MAX_SIDE = 1280

        /** The file the camera writes the photo of the given request code into. */
        fun photoFile(context: Context, requestCode: Int) = File(context.cacheDir, "rating_foto_$requestCode.jpg")

        /** Scales the photo down to at most MAX_SIDE pixels a side and rewrites it as JPEG. */
        private fun compress(file: File): Bitmap? {
            if (!file.exists()) return null
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            var sample = 1
            while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) sample *= 2
            val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: return null
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            return bitmap
        }
    }
}
