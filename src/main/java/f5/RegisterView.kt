package f5

import s4.DistrictResponse
import s4.ProvinceResponse
import s4.RegencyResponse
import s4.RegisterResponse
import s4.VillageResponse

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
