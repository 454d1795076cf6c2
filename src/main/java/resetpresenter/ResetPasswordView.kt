/*
 * Callbacks ResetPasswordPresenter drives: the loading pair, error text and the reset result.
 */
package resetpresenter

import model.ApiResult

interface ResetPasswordView {
    fun showLoading()
    fun hideLoading()
    fun showErrorMessage(message: String)
    fun handleResetResult(result: ApiResult<*>)
}
