package id.go.zensanex.pelaporan.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog

/** All the text the latest dialog shows, joined, or "" when none showed. */
fun latestDialogText(): String {
    fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.isShown) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
    val dialog = ShadowDialog.getLatestDialog() ?: return ""
    return if (dialog.isShowing) texts(dialog.window!!.decorView).joinToString("\n") else ""
}
