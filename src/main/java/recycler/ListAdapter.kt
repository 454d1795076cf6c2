package recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The adapter behind every list: inflate makes a row's view binding, bind fills it from the item,
 * and onClick, when given, answers a tap on the row.
 */
class ListAdapter<T, B>(
    private val items: List<T>,
    private val inflate: (LayoutInflater, ViewGroup, Boolean) -> B,
    private val bind: (View, B?, T) -> Unit,
    private val onClick: ((View, T) -> Unit)?
) : RecyclerView.Adapter<ListAdapter.Holder<B>>() {

    class Holder<B>(val binding: B, view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<B> {
        val binding = inflate(LayoutInflater.from(parent.context), parent, false)
        // Every generated binding has getRoot(), though no common type declares it.
        val root = binding!!::class.java.getMethod("getRoot").invoke(binding) as View
        return Holder(binding, root)
    }

    override fun onBindViewHolder(holder: Holder<B>, position: Int) {
        val item = items[position]
        bind(holder.itemView, holder.binding, item)
        onClick?.let { click -> holder.itemView.setOnClickListener { click(it, item) } }
    }
}

/** Shows the items in this list, in a vertical list unless a layout manager is given or set. */
fun <T, B> RecyclerView.bind(
    items: List<T>,
    inflateItem: (LayoutInflater, ViewGroup, Boolean) -> B,
    bindItem: (View, B?, T) -> Unit,
    onItemClick: ((View, T) -> Unit)? = null,
    layoutManager: RecyclerView.LayoutManager? = null
): ListAdapter<T, B> {
    this.layoutManager = layoutManager ?: this.layoutManager ?: LinearLayoutManager(context)
    return ListAdapter(items, inflateItem, bindItem, onItemClick).also { adapter = it }
}

fun <T, B> RecyclerView.setupRecycler(
    items: List<T>,
    inflate: (LayoutInflater, ViewGroup, Boolean) -> B,
    configView: (View, B?, T) -> Unit,
    onItemClick: ((View, T) -> Unit)? = null
) = bind(items, inflate, configView, onItemClick)
