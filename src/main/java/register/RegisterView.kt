/*
 * Callbacks RegisterViewModel drives: one per region level, the registration or update result,
 * error and alert text, and a loading pair ending in dismissLoading.
 */
package register

import region.DistrictResponse
import region.ProvinceResponse
import region.RegencyResponse
import region.VillageResponse

interface RegisterView {
    fun showErrorMessage(message: String)
    fun onRegisterResult(response: RegisterResponse)
    fun onProvinceResult(response: ProvinceResponse)
    fun onRegencyResult(response: RegencyResponse)
    fun onDistrictResult(response: DistrictResponse)
    fun onVillageResult(response: VillageResponse)
    fun showAlert(message: String)
    fun showLoading()
    fun dismissLoading()
}
