/*
 * Callbacks ChangePasswordPresenter drives: loading on and off, then the server's result or an
 * error message.
 */
package presenter

import model.ChangePasswordResult

interface ChangePasswordView {
    fun showLoading()
    fun hideLoading()
    fun onChangePasswordResult(result: ChangePasswordResult)
    fun showError(message: String)
}
