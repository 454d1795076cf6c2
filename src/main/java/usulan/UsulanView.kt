package usulan

import id.go.zensanex.pelaporan.external.model.ParamDataItem
import model.Usulan
import response.BansosResponse
import response.CheckUsulanResponse
import response.DisabilityResponse
import response.DisabilityStatusResponse
import response.DtksResponse
import response.EducationResponse
import response.EthnicResponse
import response.FamilyRelationResponse
import response.KabKotaResponse
import response.KecamatanResponse
import response.KelurahanResponse
import response.PregnancyResponse
import response.ProvinsiResponse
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
    fun onProvinsi(bdt: ProvinsiResponse) {}
    fun onKabKota(k: KabKotaResponse) {}
    fun onNEK(p: KecamatanResponse) {}
    fun onVillage(items: ArrayList<ParamDataItem>) {}
    fun onPNEK(p: KelurahanResponse) {}
    fun onSurvey(fs: SurveyResponse) {}
    fun onFetchDataDisability(b: DisabilityResponse) {}
    fun onFetchFamilyRelation(c: FamilyRelationResponse) {}
    fun onPresentPregnant(d: PregnancyResponse) {}
    fun onDisabilityStatus(e: DisabilityStatusResponse) {}
    fun onEthnic(f: EthnicResponse) {}
    fun onFetchEducationData(g: EducationResponse) {}
    fun onBansos(h: BansosResponse) {}
    fun onDTKS(c: DtksResponse) {}
    fun onCreateUsulan(c: UploadResponse) {}
    fun onExceptionError(ex: String) {}
    fun onTimeOut(ex: String) {}
    fun onExceptionErorr(e: String) {}
    fun onEligible(message: String) {}
    fun onDtksStatus(message: String) {}
    fun onCheckDTKS(d: CheckUsulanResponse) {}
    fun onSubmitUsulan(d: SubmitUsulanResponse) {}
}
