package presenter

import model.UsulanCsvResponse

interface UsulanCsvView {
    fun showItems(response: UsulanCsvResponse)
    fun showError(message: String)
    fun hideLoading()
    fun showLoading()
}
