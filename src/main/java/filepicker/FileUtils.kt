package filepicker

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

/** Content-resolver lookups behind the document picker's path resolution. */
object FileUtils {
    /** Why the last getDataColumn gave no path ("" when it did), read by the picker's retry. */
    var errorReason: String = ""

    fun getFileName(ctx: Context, uri: Uri): String? {
        try {
            ctx.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) return it.getString(0)
            }
        } catch (e: Exception) {
            // not a content Uri the resolver knows: fall back to the Uri's own name
        }
        return uri.lastPathSegment?.substringAfterLast('/')
    }

    /** The "_data" column (a file path) of [uri], or null with [errorReason] telling why. */
    fun getDataColumn(ctx: Context, uri: Uri?, selection: String?, args: Array<String>?): String? {
        if (uri == null) {
            errorReason = "uri"
            return null
        }
        try {
            ctx.contentResolver.query(uri, arrayOf("_data"), selection, args, null)?.use {
                if (it.moveToFirst()) return it.getString(it.getColumnIndexOrThrow("_data"))
            }
        } catch (e: Exception) {
            errorReason = e.message ?: ""
        }
        return null
    }
}
