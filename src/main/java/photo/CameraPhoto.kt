package photo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.widget.ImageView
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

/**
 * The camera of the register, rating and usulan screens: the photo goes to a file the app owns,
 * then is scaled down. REQ_SELFIE and REQ_KTP are the usulan screens' request codes.
 */
object CameraPhoto {
    const val REQ_SELFIE = 201
    const val REQ_KTP = 202
    private const val MAX_SIDE = 1024

    fun photoFile(activity: Activity, requestCode: Int) = File(activity.cacheDir, "photo_$requestCode.jpg")

    /** Starts the device camera writing into [photoFile]; the result comes back with requestCode. */
    fun open(activity: Activity, requestCode: Int): File {
        val file = photoFile(activity, requestCode)
        file.delete()
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
        return file
    }

    /** Scales the captured photo to at most [MAX_SIDE] px, rewrites it as JPEG and shows it. */
    fun compress(file: File, target: ImageView): Boolean {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        var sample = 1
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return false
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 70, it) }
        target.setImageBitmap(bitmap)
        return true
    }
}
