package presenter

import api.ApiClient
import loginpresenter.ApiCallback
import session.AuthSession

class ChangePasswordPresenter {
    var view: ChangePasswordView? = null

    /** Asks the server for a new password for the logged-in user. */
    fun newPassword() {
        view?.showLoading()
        val username = AuthSession.getUsername()
        ApiClient.create(ChangePasswordApi::class.java).newPassword(username).enqueue(
            ApiCallback({ view?.hideLoading() }, { view?.showError(it) }) { view?.onChangePasswordResult(it) }
        )
    }
}
