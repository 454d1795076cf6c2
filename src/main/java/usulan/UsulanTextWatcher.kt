/*
 * Starts the DTKS check whenever the NIK field reaches exactly 16 characters, marking the activity
 * as loading first; only the length is checked, so 15 or 17 characters send nothing.
 */
package usulan

import android.text.Editable
import android.text.TextWatcher
import id.go.zensanex.pelaporan.ui.usulan.UsulanBaruActivity

/** Runs the NIK/DTKS check once the 16 digits of the NIK are typed. */
class UsulanTextWatcher(private val activity: UsulanBaruActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s?.length == 16) {
            activity.isLoading = true
            activity.presenter.checkDtks(s.toString())
        }
    }
}
