/*
 * What LoginPresenter calls on the login screen during and after a login.
 */
package loginpresenter

import model.ApiResult

interface LoginView {
    fun handleLoginResult(result: ApiResult<*>)
    fun showErrorMessage(message: String)
    fun hideProgress()
    fun showProgress()
}
