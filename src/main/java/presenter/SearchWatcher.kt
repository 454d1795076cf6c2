package presenter

import android.text.Editable
import android.text.TextWatcher
import id.go.zensanex.pelaporan.ui.home.kpm.KpmFragment

/**
 * Shows the rows of the loaded KPM list whose name contains the typed text.
 */
class SearchWatcher(private val fragment: KpmFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val items = fragment.items ?: return
        val query = s?.toString().orEmpty()
        fragment.showList(items.filterTo(ArrayList()) { it.name.orEmpty().contains(query, true) })
    }
}
