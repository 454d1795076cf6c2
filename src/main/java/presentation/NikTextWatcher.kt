package presentation

import android.text.Editable
import android.text.TextWatcher

/** Checks a typed NIK with the server once it has its 16 digits; the answer goes to [view]. */
class NikTextWatcher(private val view: UsulanView) : TextWatcher {
    private val presenter = UsulanPresenter().also { it.view = view }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.length == 16) {
            presenter.checkNik(s.toString(), "cek")
        }
    }
}
