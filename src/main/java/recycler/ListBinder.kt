package recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

object ListBinder {

    /** How one kind of item is drawn as a row. */
    class ItemStyle<T, B>(
        val inflate: (LayoutInflater, ViewGroup, Boolean) -> B,
        val bind: (View, B?, T) -> Unit
    )

    /** Shows the items in their style, with an optional divider and a call made when there are none. */
    fun <T, B> bind(
        rv: RecyclerView,
        items: List<T>,
        itemStyleProvider: ItemStyle<T, B>,
        dividerStyleProvider: RecyclerView.ItemDecoration? = null,
        emptyStyleProvider: ((RecyclerView) -> Unit)? = null,
        layoutManager: RecyclerView.LayoutManager? = null
    ) {
        dividerStyleProvider?.let { rv.addItemDecoration(it) }
        rv.bind(items, itemStyleProvider.inflate, itemStyleProvider.bind, null, layoutManager)
        if (items.isEmpty()) emptyStyleProvider?.invoke(rv)
    }

    fun <T, B> setUp(
        rv: RecyclerView,
        items: List<T>,
        inflate: (LayoutInflater, ViewGroup, Boolean) -> B,
        bind: (View, B?, T) -> Unit,
        onClick: ((View, T) -> Unit)? = null
    ) = rv.bind(items, inflate, bind, onClick)
}
