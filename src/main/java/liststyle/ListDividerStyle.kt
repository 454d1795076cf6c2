package liststyle

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/** The lines ListBinder draws between rows, by list. */
object ListDividerStyle {
    /** A thin grey line under each row. */
    val bansosList: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        private val paint = Paint().apply { color = Color.LTGRAY }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val row = parent.getChildAt(i)
                c.drawRect(row.left.toFloat(), row.bottom - 2f, row.right.toFloat(), row.bottom.toFloat(), paint)
            }
        }
    }
}
