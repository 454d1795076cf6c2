/*
 * Rebuilds the fragment's usulanItems from the full usulanList after each edit, keeping rows whose
 * nama contains the text in any case, then rebinds it; empty text keeps every row, and a null nama
 * counts as empty.
 */
package usulan

import android.text.Editable
import android.text.TextWatcher
import id.go.zensanex.pelaporan.ui.home.usulanlist.UsulanFragment

/** Narrows the fragment's proposals to the names that contain the typed text. */
class UsulanSearchWatcher(private val fragment: UsulanFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString().orEmpty()
        fragment.usulanItems.clear()
        fragment.usulanItems.addAll(fragment.usulanList.filter { it.nama.orEmpty().contains(text, true) })
        fragment.bindUsulanList(fragment.usulanItems)
    }
}
