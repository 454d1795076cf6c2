package loginpresenter

import api.ApiClient
import session.AuthSession

class LoginPresenter {
    var view: LoginView? = null

    /** On success the user's token and role are stored before the view stores the rest. */
    fun submitLogin(username: String, password: String) {
        view?.showProgress()
        ApiClient.create(LoginApi::class.java).login(username, password).enqueue(
            ApiCallback({ view?.hideProgress() }, { view?.showErrorMessage(it) }) {
                if (it.isSuccess) {
                    AuthSession.prefs.edit().putString(AuthSession.TOKEN.first, it.token)
                        .putInt(AuthSession.JENIS_ROLE.first, it.role).apply()
                }
                view?.handleLoginResult(it)
            }
        )
    }
}
