package android.support.v4.media

import android.view.View
import android.widget.TextView
import dialog.LoadingDialog

/** Dialog and text helpers the screens call under this name. */
object a_2 {
    fun v(dialog: LoadingDialog, cancelable: Boolean, canceledOnTouchOutside: Boolean) =
        dialog.showDialog(cancelable, canceledOnTouchOutside)

    fun q(root: View, resId: Int, target: TextView) {
        target.text = root.context.getString(resId)
    }
}
