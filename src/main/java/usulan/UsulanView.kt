/*
 * UsulanPresenter calls showProgress before each request and hideProgress when it ends, then one
 * result callback or one of onResponseError, onExceptionError and onTimeOut. A DTKS answer reaches
 * onDTKS and, on success, onDtksStatus or onEligible; a successful step-1 check reaches
 * onCheckDTKS and then starts a survey load.
 */
package usulan

import id.go.zensanex.pelaporan.external.model.ParamDataItem
import model.Usulan
import response.BansosResponse
import response.CheckUsulanResponse
import response.DisabilityResponse
import response.DtksResponse
import response.EducationResponse
import response.HubkelResponse
import response.KabKotaResponse
import response.KecamatanResponse
import response.KelurahanResponse
import response.PekerjaanResponse
import response.ProvinsiResponse
import response.StatusKawinResponse
import response.StatusOrangTuaResponse
import response.SubmitUsulanResponse
import response.SurveyResponse
import response.UploadResponse

/**
 * View of the usulan screens: the proposals list (UsulanFragment) uses the first four members,
 * the three-step form (UsulanBaruActivity) the others, so each has an empty default.
 */
interface UsulanView {
    fun showLoading() {}
    fun hideLoading() {}
    fun showError(message: String?) {}
    fun showUsulanList(usulan: ArrayList<Usulan>?) {}

    fun showProgress() {}
    fun hideProgress() {}
    fun onProvinsi(response: ProvinsiResponse) {}
    fun onKabKota(response: KabKotaResponse) {}
    fun onKecamatan(response: KecamatanResponse) {}
    /**
     * Gets ready ParamDataItem rows built by fetchKabkotDki, not a raw response like the other
     * region callbacks.
     */
    fun onDkiRegencies(items: ArrayList<ParamDataItem>) {}
    fun onKelurahan(response: KelurahanResponse) {}
    fun onSurvey(response: SurveyResponse) {}
    fun onFetchDataDisability(response: DisabilityResponse) {}
    fun onPekerjaan(response: PekerjaanResponse) {}
    fun onStatusOrangTua(response: StatusOrangTuaResponse) {}
    fun onStatusKawin(response: StatusKawinResponse) {}
    fun onHubkel(response: HubkelResponse) {}
    fun onFetchEducationData(response: EducationResponse) {}
    fun onBansos(response: BansosResponse) {}
    fun onDTKS(response: DtksResponse) {}
    fun onCreateUsulan(response: UploadResponse) {}
    fun onExceptionError(ex: String) {}
    fun onTimeOut(ex: String) {}
    /**
     * Gets "Terjadi kesalahan (code)" when an answer has no body.
     */
    fun onResponseError(message: String) {}
    fun onEligible(message: String) {}
    fun onDtksStatus(message: String) {}
    fun onCheckDTKS(response: CheckUsulanResponse) {}
    fun onSubmitUsulan(response: SubmitUsulanResponse) {}
}
