/*
 * Callbacks UsulanPresenter uses to report to UsulanActivity: the loading state, the four region
 * lookups, the NIK check, messages, and the submit outcome.
 */
package usulanform

import id.go.zensanex.pelaporan.external.model.ParamDataItem
import region.DistrictResponse
import region.ProvinceResponse
import region.RegencyResponse
import region.VillageResponse

/** View of UsulanActivity. */
interface UsulanView {
    fun showSearchResults(data: ArrayList<ParamDataItem>)
    fun onNikChecked(data: ValidationResponse)
    fun hideLoading()
    fun showLoading()
    fun onRegencyResponse(data: RegencyResponse)
    fun onProvinceResponse(data: ProvinceResponse)
    fun onDistrictResponse(data: DistrictResponse)
    fun onVillageResponse(data: VillageResponse)
    fun showMessage(message: String)
    fun showErrorMessage(message: String)
    /**
     * After a submit answers, this comes first with the message, then onUsulanStatusLoaded with
     * the whole answer.
     */
    fun onRequestDone(message: String)
    /**
     * Called only when a submit fails in transport, just before showErrorMessage.
     */
    fun onRequestFailed(message: String)
    fun onUsulanStatusLoaded(data: UsulanStatusResponse)
}
