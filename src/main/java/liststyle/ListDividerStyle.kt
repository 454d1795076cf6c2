package liststyle

import androidx.recyclerview.widget.DividerItemDecoration

/** The line ListBinder draws between rows, by DividerItemDecoration orientation. */
class ListDividerStyle(val orientation: Int) {
    companion object {
        val bansosList = ListDividerStyle(DividerItemDecoration.VERTICAL)
    }
}
