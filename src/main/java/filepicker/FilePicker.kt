package filepicker

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * Copies picked content that has no usable file path into the app's cache, off the main thread,
 * and reports the copy's path to [callbacks] on the main thread.
 */
class FilePicker(val context: Context, val callbacks: FilePickerCallbacks, private val activity: Activity) {
    var useFileDescriptor = false
    var isCloudFile = false
    var isMsfFile = false
    var isUnknownProvider = false
    var retriedBefore = false
    private val main = Handler(Looper.getMainLooper())

    fun copyFromUri(uri: Uri) {
        callbacks.onUriReturned()
        callbacks.onPickStarted()
        Thread {
            val name = FileUtils.getFileName(context, uri) ?: uri.lastPathSegment ?: "file"
            val target = File(context.cacheDir, File(name).name)
            try {
                var total = 0
                context.contentResolver.openInputStream(uri)!!.use { input ->
                    target.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            total += read
                        }
                    }
                }
                main.post {
                    // the copy answered this pick, so the next pick may retry through a copy again
                    retriedBefore = false
                    callbacks.onProgressUpdate(total)
                    callbacks.onPickComplete(target.absolutePath, false, false, true, "")
                }
            } catch (e: Exception) {
                main.post { callbacks.onPickComplete(null, false, false, false, e.message) }
            }
        }.start()
    }
}
