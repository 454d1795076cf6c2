/*
 * Callbacks DetailCsvPresenter drives for one upload's rows and their errors.
 */
package presenter

import model.UsulanCsvResponse

interface DetailCsvView {
    fun showItems(response: UsulanCsvResponse)
    fun showError(message: String)
    fun hideLoading()
    fun showLoading()
}
