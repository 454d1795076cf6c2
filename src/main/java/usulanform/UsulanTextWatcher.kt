package usulanform

import android.text.Editable
import android.text.TextWatcher
import id.go.zensanex.pelaporan.ui.usulan.UsulanActivity

/** Checks the NIK against the population data once its 16 digits are typed. */
class UsulanTextWatcher(private val activity: UsulanActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s?.length == 16) activity.presenter.checkNik(s.toString())
    }
}
