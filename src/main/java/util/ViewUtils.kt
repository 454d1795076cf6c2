package util

import android.view.View
import android.view.ViewGroup

object ViewUtils {

    /** The view with this id below one of root's children, as a generated binding finds it. */
    fun <T : View> findChildViewById(root: View, id: Int): T? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            root.getChildAt(i).findViewById<T>(id)?.let { return it }
        }
        return null
    }

    /** Whether the value reads as the text; null when there is no value. */
    fun isEqual(value: Any?, text: String): Boolean? = value?.toString()?.equals(text)
}
