/*
 * Fetches the rows of one named CSV upload with the session token and passes them, or error text,
 * to DetailCsvView.
 */
package presenter

import api.ApiClient
import session.AuthSession
import usulan.UsulanCsvApi
import usulan.send

/** Presenter of DetailCsvActivity: the rows of one CSV upload. */
class DetailCsvPresenter {
    var view: DetailCsvView? = null

    fun onlyFetch(name: String) {
        view?.showLoading()
        ApiClient.create(UsulanCsvApi::class.java).rows(AuthSession.getToken(), name).send({ _, message ->
            view?.hideLoading()
            view?.showError(message)
        }) {
            view?.hideLoading()
            // A false status shows the server's message, or an empty string when none came.
            if (it.status) view?.showItems(it) else view?.showError(it.message ?: "")
        }
    }
}
