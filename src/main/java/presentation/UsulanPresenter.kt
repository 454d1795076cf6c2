package presentation

import api.ApiClient
import model.EmptyResponse
import model.NikResponse
import model.UnsupportedResponse
import retrofit2.Call
import session.AuthSession
import usulan.UsulanCsvApi
import usulan.send

/** Presenter of UsulanBaruCsvActivity: lookups, the NIK check and the two submits. */
class UsulanPresenter {
    var view: UsulanView? = null
    private val api get() = ApiClient.create(UsulanCsvApi::class.java)

    /** Shows the loading dialog, runs the call and hands a 2xx answer to [ok]. */
    private fun <T> load(call: Call<T>, ok: (T) -> Unit) {
        view?.showLoading()
        call.send({ code, message ->
            view?.hideLoading()
            when (code) {
                204 -> view?.onEmptyResult(EmptyResponse())
                404, 405, 501 -> view?.onUnsupported(UnsupportedResponse("Layanan tidak tersedia ($code)"))
                else -> view?.showErrorMessage(message)
            }
        }) {
            view?.hideLoading()
            ok(it)
        }
    }

    /** [query] is the province filter of the old lookup ("type=1"): every province is listed. */
    fun loadProvinces(query: String) = load(api.provinces()) { view?.onProvinceLoaded(it) }
    fun loadKabupaten(provinceCode: String) = load(api.regencies(provinceCode)) { view?.onKabupatenLoaded(it) }
    fun loadKecamatan(provinceCode: String, regencyCode: String) =
        load(api.districts(regencyCode)) { view?.onKecamatanLoaded(it) }
    fun loadKelurahan(provinceCode: String, regencyCode: String, districtCode: String) =
        load(api.villages(districtCode)) { view?.onKelurahanLoaded(it) }
    /** The reference lists are short and come whole; [query] is not sent. */
    fun loadStatusKawin() = load(api.statusKawin()) { view?.onStatusKawinLoaded(it) }
    fun loadPekerjaan(query: String) = load(api.pekerjaan()) { view?.onPekerjaanLoaded(it) }
    fun loadDisabilitas(query: String) = load(api.disabilitas()) { view?.onDisabilitasLoaded(it) }
    fun loadHubkel(query: String) = load(api.hubkel()) { view?.onHubkelLoaded(it) }
    fun loadPendidikan(query: String) = load(api.pendidikan()) { view?.onPendidikanLoaded(it) }

    /**
     * Checks [nik] against the population data. In mode "verifikasi" a valid NIK also brings the
     * per-field comparison of the proposal's row, answered through submitUsulan.
     */
    fun checkNik(nik: String, mode: String) = load(api.checkNik(AuthSession.getToken(), nik, mode)) {
        when (it.reason) {
            "dtks" -> view?.onDtksError(it.message ?: "")
            "eligible" -> view?.onEligibilityError(it.message ?: "")
            "nik" -> view?.onNikChecked(NikResponse(it.message, false))
            else -> {
                view?.onNikChecked(NikResponse(it.message, true))
                if (mode == "verifikasi") view?.submitUsulan(it)
            }
        }
    }

    fun submit(
        semestaId: String, userId: String, processFlag: String, nik: String, noKK: String, nama: String,
        tempatLahir: String, tglLahir: String, namaIbu: String, jenkel: String, jobCode: String,
        familyRelationCode: String, educationCode: String, rt: String, rw: String, alamat: String,
        bansosCode: String, disabilityCode: String, maritalStatus: String, matchFlag: String
    ) = load(api.submit(AuthSession.getToken(), fields(semestaId, userId, processFlag, nik, noKK, nama,
        tempatLahir, tglLahir, namaIbu, jenkel, jobCode, familyRelationCode, educationCode, rt, rw, alamat,
        bansosCode, disabilityCode, maritalStatus, matchFlag))) { view?.onDtksResult(it) }

    /** The same form for an upload marked "8", sent with the row's id to be verified. */
    fun submitVerified(
        dataId: String, userId: String, processFlag: String, nik: String, noKK: String, nama: String,
        tempatLahir: String, tglLahir: String, namaIbu: String, jenkel: String, jobCode: String,
        familyRelationCode: String, educationCode: String, rt: String, rw: String, alamat: String,
        bansosCode: String, disabilityCode: String, maritalStatus: String, matchFlag: String
    ) = load(api.submitVerified(AuthSession.getToken(), fields(dataId, userId, processFlag, nik, noKK, nama,
        tempatLahir, tglLahir, namaIbu, jenkel, jobCode, familyRelationCode, educationCode, rt, rw, alamat,
        bansosCode, disabilityCode, maritalStatus, matchFlag))) { view?.onVerificationResult(it) }

    private fun fields(vararg values: String) = FIELDS.zip(values).toMap()

    companion object {
        private val FIELDS = listOf(
            "id", "user_id", "flag_proses", "nik", "no_kk", "nama", "tempat_lahir", "tgl_lahir", "nama_ibu",
            "jenkel", "pekerjaan", "hubkel", "pendidikan", "rt", "rw", "alamat", "kelurahan", "disabilitas",
            "status_kawin", "flag_padan"
        )
    }
}
