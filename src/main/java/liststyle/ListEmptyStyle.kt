package liststyle

import androidx.annotation.LayoutRes
import id.go.zensanex.pelaporan.R

/** The row ListBinder shows in place of the items when there are none. */
class ListEmptyStyle(@LayoutRes val layout: Int) {
    companion object {
        val bansosList = ListEmptyStyle(R.layout.item_bansos_empty)
    }
}
