/*
 * Callbacks KpmPresenter drives: the loading pair, error text and the loaded list.
 */
package presenter

import model.KpmDprDetailResponse

interface KpmView {
    fun showLoading()
    fun hideLoading()
    fun showError(message: String)
    fun onDataLoaded(data: KpmDprDetailResponse)
}
