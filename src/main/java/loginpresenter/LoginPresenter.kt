/*
 * Sends the login form and routes the answer. Progress is hidden on every reply or failure, and
 * errors with no body or no answer go to showErrorMessage. Every parsed result reaches
 * handleLoginResult. On success, the token, role, user id and region names are written to shared
 * preferences before the view is called.
 */
package loginpresenter

import api.ApiClient
import params.UsulanRequestParams
import session.AuthSession

class LoginPresenter {
    var view: LoginView? = null

    /** On success the user's token, role, id and region are stored before the view stores the rest. */
    fun submitLogin(username: String, password: String) {
        view?.showProgress()
        ApiClient.create(LoginApi::class.java).login(username, password).enqueue(
            ApiCallback({ view?.hideProgress() }, { view?.showErrorMessage(it) }) {
                if (it.isSuccess) {
                    // apply updates the preferences in memory at once, so the view can read them
                    // straight away.
                    AuthSession.prefs.edit().putString(AuthSession.TOKEN.first, it.token)
                        .putInt(AuthSession.JENIS_ROLE.first, it.role)
                        .putString(UsulanRequestParams.userId.first, it.userId)
                        .putString(UsulanRequestParams.kodeWilayah.first, it.villageId)
                        .putString(UsulanRequestParams.provinsiName.first, it.province)
                        .putString(UsulanRequestParams.kabupatenName.first, it.regency)
                        .putString(UsulanRequestParams.kecamatanName.first, it.district)
                        .putString(UsulanRequestParams.kelurahanName.first, it.village).apply()
                }
                // Also runs when isSuccess is false, and then nothing has been stored.
                view?.handleLoginResult(it)
            }
        )
    }
}
