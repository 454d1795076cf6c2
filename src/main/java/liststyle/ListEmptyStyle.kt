package liststyle

import androidx.recyclerview.widget.RecyclerView
import id.go.zensanex.pelaporan.databinding.ItemBansosEmptyBinding
import recycler.bind

/** What ListBinder shows in a list with no items, by list. */
object ListEmptyStyle {
    /** One row saying that nothing was found. */
    val bansosList: (RecyclerView) -> Unit = { rv -> rv.bind(listOf(Unit), ItemBansosEmptyBinding::inflate, { _, _, _ -> }) }
}
