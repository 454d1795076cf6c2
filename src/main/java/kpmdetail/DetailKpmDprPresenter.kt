package kpmdetail

import presenter.KpmApi
import presenter.whenDone
import session.AuthSession

/**
 * Loads the KPM list of one village for the KPM DPR detail screen.
 */
class DetailKpmDprPresenter {
    var view: DetailKpmDprView? = null

    fun load(dbName: String) {
        view?.showLoading()
        KpmApi.get().kpmDprList(AuthSession.token, dbName).whenDone({ response ->
            if (response.status) {
                view?.hideLoading()
                view?.showData(response)
            } else view?.showError(response.message ?: "")
        }, { view?.showError(it) })
    }
}
