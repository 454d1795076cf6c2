/*
 * Fetches the three region picker levels and hands each list to the attached view. Each load shows
 * loading first, then on success hides it and opens the matching search. On failure or a failed
 * status it calls showError without hideLoading. Regencies are turned into ParamDataItem rows with
 * the province id; districts and villages pass through as the server's response. setView must come
 * first, or answers are dropped.
 */
package kpmdpr

import id.go.zensanex.pelaporan.external.model.ParamDataItem
import presenter.KpmApi
import presenter.whenDone
import session.AuthSession

/**
 * Loads the region lists of the KPM DPR pickers: the regencies of the user's province, then the
 * districts and villages of the level chosen above.
 */
class KpmDprPresenter {
    private var view: KpmDprView? = null

    fun setView(view: KpmDprView) {
        this.view = view
    }

    fun loadKabupaten() {
        view?.showLoading()
        KpmApi.get().kabupaten(AuthSession.token).whenDone({ response ->
            if (response.status) {
                view?.hideLoading()
                val items = response.data.orEmpty().mapTo(ArrayList()) { ParamDataItem(item1 = it?.id, item2 = it?.name) }
                // A missing province id becomes "0", and a null row still gives an item with null
                // id and name.
                view?.openKabupatenSearch(items, response.provinceId ?: "0")
            } else view?.showError(response.message ?: "")
        }, { view?.showError(it) })
    }

    fun loadKecamatan(kabupatenId: String) {
        view?.showLoading()
        KpmApi.get().kecamatan(kabupatenId).whenDone({ response ->
            if (response.isSuccess()) {
                view?.hideLoading()
                view?.openKecamatanSearch(response)
            } else view?.showError(response.getMessage() ?: "")
        }, { view?.showError(it) })
    }

    fun loadKelurahan(kecamatanId: String) {
        view?.showLoading()
        KpmApi.get().kelurahan(kecamatanId).whenDone({ response ->
            if (response.isSuccess()) {
                view?.hideLoading()
                view?.openKelurahanSearch(response)
            } else view?.showError(response.getMessage() ?: "")
        }, { view?.showError(it) })
    }
}
