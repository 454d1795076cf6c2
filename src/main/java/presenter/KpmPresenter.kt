/*
 * Fetches the KPM list for a token. A true status flag delivers the list to the view, while a
 * false one or a failed call shows error text instead.
 */
package presenter

/**
 * Loads the KPM list of the logged-in user's village.
 */
class KpmPresenter {
    var view: KpmView? = null

    fun loadKpmList(token: String) {
        view?.showLoading()
        KpmApi.get().kpmList(token).whenDone({ response ->
            if (response.status) {
                view?.hideLoading()
                view?.onDataLoaded(response)
            } else {
                view?.showError(response.message ?: "")
            }
        }, { view?.showError(it) })
    }
}
