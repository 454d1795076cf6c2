/*
 * Callbacks of UsulanCsvPresenter: each request opens with showLoading and closes with hideLoading
 * before its result.
 */
package usulan

import model.CsvListResponse
import model.UploadCsvResponse

interface UsulanCsvView {
    fun showLoading()
    fun hideLoading()
    fun showErrorMessage(path: String?)
    fun showMessage(path: String?)
    fun onListLoaded(responseUnggahCsv: CsvListResponse)
    fun onUploadSuccess(response: UploadCsvResponse)
}
