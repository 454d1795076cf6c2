/*
 * Rebuilds SearchResultActivity's shown list after every edit: it clears itemList, copies in the
 * parcelItems rows where any of item1–item6 contains the text in any case, then redraws.
 */
package watcher

import android.text.Editable
import android.text.TextWatcher
import id.go.zensanex.pelaporan.ui.SearchResultActivity

/** Narrows the picker to the rows whose values contain the typed text, in any case. */
class SearchTextWatcher(private val activity: SearchResultActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: ""
        activity.itemList.clear()
        // Empty text keeps every row that has at least one non-null field, since every string
        // contains "". A row whose fields are all null is dropped.
        activity.parcelItems.filterTo(activity.itemList) { item ->
            listOf(item.item1, item.item2, item.item3, item.item4, item.item5, item.item6)
                .any { it?.contains(text, ignoreCase = true) == true }
        }
        activity.setupResultList(activity.itemList)
    }
}
