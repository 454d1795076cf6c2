package id.go.zensanex.pelaporan.ui

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import id.go.zensanex.pelaporan.R
import id.go.zensanex.pelaporan.ui.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import testsupport.TestSupport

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

/** Logs in through LoginActivity as the user would; the returned screen finishes once the session is stored. */
fun logInThroughScreen(username: String, password: String): LoginActivity {
    TestSupport.server
    val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    activity.findViewById<EditText>(R.id.etLoginUsername).setText(username)
    activity.findViewById<EditText>(R.id.etLoginPassword).setText(password)
    activity.findViewById<View>(R.id.llBtnLogin).performClick()
    return activity
}
