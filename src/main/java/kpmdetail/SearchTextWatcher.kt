package kpmdetail

import android.text.Editable
import android.text.TextWatcher
import id.go.zensanex.pelaporan.ui.home.kpmdpr.detail.DetailKpmDprActivity

/**
 * Shows the rows of the loaded list whose name contains the typed text.
 */
class SearchTextWatcher(private val activity: DetailKpmDprActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // responseItems is set with the first non-empty list; text typed before that filters nothing.
        val items = runCatching { activity.responseItems }.getOrNull() ?: return
        val query = s?.toString().orEmpty()
        activity.showItems(items.filterTo(ArrayList()) { it.name.orEmpty().contains(query, true) })
    }
}
