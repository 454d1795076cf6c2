/*
 * Sends a reset request with loading shown, passing the parsed result or error text to
 * ResetPasswordView through ApiCallback.
 */
package resetpresenter

import api.ApiClient
import loginpresenter.ApiCallback

class ResetPasswordPresenter {
    var view: ResetPasswordView? = null

    fun submitReset(email: String, phone: String) {
        view?.showLoading()
        ApiClient.create(ResetPasswordApi::class.java).reset(email, phone).enqueue(
            ApiCallback({ view?.hideLoading() }, { view?.showErrorMessage(it) }) { view?.handleResetResult(it) }
        )
    }
}
