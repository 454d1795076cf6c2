package id.go.zensanex.pelaporan.ui.usulancsv

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import session.AuthSession
import testsupport.TestSupport

/** budi's token (users.json); the CSV uploads in csv.json are his. */
internal fun loginBudi() {
    TestSupport.server
    AuthSession.prefs.edit().putString(AuthSession.TOKEN.first, "c2f1a7e94b6d4e0c9a3b5d7f1e2a4c60").commit()
}

/** The rows of [rv], all laid out. */
internal fun rows(rv: RecyclerView): List<View> {
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 100000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}

/** Every visible text under this view, joined by "|". */
internal fun View.texts(): String = when {
    visibility != View.VISIBLE -> ""
    this is TextView -> text.toString()
    this is ViewGroup -> (0 until childCount).joinToString("|") { getChildAt(it).texts() }
    else -> ""
}
