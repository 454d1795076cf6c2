/*
 * Runs every request of UsulanBaruActivity through one helper that shows progress, enqueues the
 * call and hands the body to a view callback, or reports an HTTP code, a timeout or an exception.
 * The bansos list is kept after its first load, so the picker can reopen without a request. photos
 * maps each camera request code to its file until submitUsulan sends them as multipart parts. view
 * is read on every answer, so answers that arrive after it is set to null go nowhere.
 */
package usulan

import api.ApiClient
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import response.BansosResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.net.SocketTimeoutException

/**
 * Calls of UsulanBaruActivity. Each answer goes to its view callback; photos holds the taken
 * photo per request code.
 */
class UsulanPresenter(var view: UsulanView?) {
    val photos = HashMap<Int, File>()
    private var bansos: BansosResponse? = null
    private val api get() = ApiClient.create(UsulanApi::class.java)

    private fun <T> call(call: Call<T>, onDone: (T) -> Unit) {
        view?.showProgress()
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                view?.hideProgress()
                val body = response.body()
                // Retrofit gives no body for non-2xx answers, so those reach onResponseError with
                // the code, while a 2xx body with status false still reaches onDone.
                if (body != null) onDone(body)
                else view?.onResponseError("Terjadi kesalahan (" + response.code() + ")")
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                view?.hideProgress()
                // Timeouts get their own callback and fixed text; other failures pass the message,
                // or the throwable's text when the message is null.
                if (t is SocketTimeoutException) view?.onTimeOut("Koneksi timeout, silahkan coba kembali")
                else view?.onExceptionError(t.message ?: t.toString())
            }
        })
    }

    /** Loads the bansos types at start; the picker opens from [showBansos]. */
    fun fetchBansos(onLoaded: ((BansosResponse) -> Unit)? = null) =
        call(api.bansos()) { bansos = it; onLoaded?.invoke(it) }

    /**
     * A cached list opens the picker at once; otherwise the list is fetched, cached, then shown.
     */
    fun showBansos() = bansos?.let { view?.onBansos(it) } ?: fetchBansos { view?.onBansos(it) }

    fun fetchProvinsi() = call(api.provinsi("province")) { view?.onProvinsi(it) }

    fun fetchKabkot(provinceCode: String) =
        call(api.kabKota("regency", provinceCode)) { view?.onKabKota(it) }

    /** DKI: the regencies of the stored province, each carrying the province in item4/item5. */
    fun fetchKabkotDki(provinceCode: String) = call(api.regenciesWithProvince(provinceCode)) { r ->
        view?.onDkiRegencies(ArrayList(r.data.orEmpty().map {
            // A null row still yields an item, with all four values null.
            ParamDataItem(item1 = it?.id, item2 = it?.name, item4 = it?.provinceId, item5 = it?.provinceName)
        }))
    }

    fun fetchKecamatan(provinceCode: String, regencyCode: String) =
        call(api.kecamatan("district", regencyCode)) { view?.onKecamatan(it) }

    fun fetchKelurahan(provinceCode: String, regencyCode: String, districtCode: String) =
        call(api.kelurahan("village", districtCode)) { view?.onKelurahan(it) }

    fun fetchStatusKawin() = call(api.statusKawin()) { view?.onStatusKawin(it) }
    fun fetchPekerjaan() = call(api.pekerjaan()) { view?.onPekerjaan(it) }
    fun fetchDisabilitas() = call(api.disabilitas()) { view?.onFetchDataDisability(it) }
    fun fetchStatusOrangTua() = call(api.statusOrangTua()) { view?.onStatusOrangTua(it) }
    fun fetchHubkel() = call(api.hubkel()) { view?.onHubkel(it) }
    fun fetchPendidikan() = call(api.pendidikan()) { view?.onFetchEducationData(it) }
    fun fetchSurvey() = call(api.survey()) { view?.onSurvey(it) }

    /** NIK/DTKS check; a known NIK is then reported as already in DTKS or as eligible. */
    fun checkDtks(nik: String) = call(api.checkDtks(nik)) {
        view?.onDTKS(it)
        if (it.isSuccess()) {
            // onDTKS runs on every answer; the status callbacks follow only on success, with the
            // Any? message passed through toString().
            if (it.isDtks()) view?.onDtksStatus(it.getMessage().toString())
            else view?.onEligible(it.getMessage().toString())
        }
    }

    /** Step 1: compares the individual data; a full match loads the survey of step 2. */
    fun checkUsulan(fields: Map<String, String>) = call(api.check(fields)) {
        view?.onCheckDTKS(it)
        if (it.isSuccess()) fetchSurvey()
    }

    fun submitUsulan(fields: Map<String, String>) {
        val text = MediaType.parse("text/plain")
        // REQ_SELFIE names its part foto_selfie; every other request code gives foto_ktp.
        val parts = photos.map { (code, file) ->
            MultipartBody.Part.createFormData(
                if (code == photo.CameraPhoto.REQ_SELFIE) "foto_selfie" else "foto_ktp",
                file.name, RequestBody.create(MediaType.parse("image/jpeg"), file)
            )
        }
        // Each field value becomes a text/plain part keyed by its name.
        call(api.submitBaru(fields.mapValues { RequestBody.create(text, it.value) }, parts)) { view?.onSubmitUsulan(it) }
    }
}
