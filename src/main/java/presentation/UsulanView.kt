/*
 * Callbacks a presenter drives on a usulan view. They cover a loading pair, three kinds of message
 * text, DTKS and eligibility outcomes, NIK checks, and one result per lookup list. The lookups are
 * the region levels from province down to kelurahan, plus marital status, job, pekerjaan,
 * education, disability and family relation. The submission answer arrives through submitUsulan,
 * and an UnsupportedResponse goes to onUnsupported.
 */
package presentation

import id.go.zensanex.pelaporan.external.model.ParamDataItem
import model.DisabilitasResponse
import model.EmptyResponse
import model.HubkelResponse
import model.JobResponse
import model.KabupatenResponse
import model.KecamatanResponse
import model.KelurahanResponse
import model.NikResponse
import model.PekerjaanResponse
import model.PendidikanResponse
import model.ProvinceResponse
import model.StatusKawinResponse
import model.SubmitResponse
import model.UnsupportedResponse
import model.UploadResponse
import model.VerifyResponse

interface UsulanView {
    fun showErrorMessage(errorMsg: String)
    fun showInfoMessage(infoMsg: String)
    fun showMessage(msg: String)
    fun showLoading()
    fun hideLoading()
    fun onDtksError(msg: String)
    fun onDtksResult(response: UploadResponse)
    fun onEligibilityError(msg: String)
    fun onVerificationResult(response: VerifyResponse)
    fun onNikChecked(response: NikResponse)
    fun onEmptyResult(response: EmptyResponse)
    fun onDisabilitasLoaded(response: DisabilitasResponse)
    fun onProvinceLoaded(response: ProvinceResponse)
    fun onKabupatenLoaded(response: KabupatenResponse)
    /**
     * Unlike the other kabupaten callback, this one takes the bare list of ParamDataItem rows
     * rather than a response wrapper.
     */
    fun onKabupatenListLoaded(list: ArrayList<ParamDataItem>)
    fun onKecamatanLoaded(response: KecamatanResponse)
    fun onKelurahanLoaded(response: KelurahanResponse)
    fun onStatusKawinLoaded(response: StatusKawinResponse)
    fun onJobListLoaded(response: JobResponse)
    fun onPekerjaanLoaded(response: PekerjaanResponse)
    fun onPendidikanLoaded(response: PendidikanResponse)
    fun onHubkelLoaded(response: HubkelResponse)
    fun submitUsulan(response: SubmitResponse)
    fun onUnsupported(response: UnsupportedResponse)
}
