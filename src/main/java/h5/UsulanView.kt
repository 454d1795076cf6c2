package h5

import id.go.zensanex.pelaporan.external.model.ParamDataItem
import s4.DistrictResponse
import s4.ProvinceResponse
import s4.RegencyResponse
import s4.UsulanStatusResponse
import s4.ValidationResponse
import s4.VillageResponse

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
    fun onRequestDone(message: String)
    fun onRequestFailed(message: String)
    fun onUsulanStatusLoaded(data: UsulanStatusResponse)
}
