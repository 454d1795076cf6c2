/*
 * Runs the form's server calls for UsulanActivity and reports each outcome to the attached view.
 * The lookups and the NIK check go through call, which shows loading, hides it on any answer or
 * failure, and then either hands on a non-null body or shows an error message. Submit has its own
 * callback. It builds a multipart request from the given text fields and whatever photos holds at
 * that moment.
 */
package usulanform

import api.ApiClient
import id.go.zensanex.pelaporan.external.model.ParamDataItem
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import usulan.UsulanApi
import java.io.File

/** Lookups, NIK check and submit of UsulanActivity; photos holds the taken photo per request code. */
class UsulanPresenter {
    var view: UsulanView? = null
    /**
     * Keyed by CameraPhoto request code, so each code gives at most one file part on submit.
     */
    val photos = HashMap<Int, File>()
    /**
     * A getter, so every use calls ApiClient.create again.
     */
    private val api get() = ApiClient.create(UsulanApi::class.java)

    private fun <T> call(call: Call<T>, onDone: (T) -> Unit) {
        view?.showLoading()
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                view?.hideLoading()
                val body = response.body()
                // A response without a body, such as a non-2xx answer, shows the HTTP status
                // message instead.
                if (body != null) onDone(body) else view?.showErrorMessage(response.message())
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                view?.hideLoading()
                view?.showErrorMessage(t.message ?: t.toString())
            }
        })
    }

    fun fetchProvinces() = call(api.provinces("province")) { view?.onProvinceResponse(it) }

    fun fetchRegencies(provinceCode: String) =
        call(api.regencies("regency", provinceCode)) { view?.onRegencyResponse(it) }

    /** Every regency with its province in item4 (code) and item5 (name), for a logged-in user. */
    fun fetchRegenciesWithProvince() = call(api.regenciesWithProvince(null)) { r ->
        view?.showSearchResults(ArrayList(r.data.orEmpty().map {
            // Rows keep id and name in item1 and item2 like the other pickers. A null regency
            // entry gives a row whose fields are all null.
            ParamDataItem(item1 = it?.id, item2 = it?.name, item4 = it?.provinceId, item5 = it?.provinceName)
        }))
    }

    fun fetchDistricts(regencyCode: String) =
        call(api.districts("district", regencyCode)) { view?.onDistrictResponse(it) }

    fun fetchVillages(districtCode: String) =
        call(api.villages("village", districtCode)) { view?.onVillageResponse(it) }

    /** The open bansos types as picker rows (code, name). */
    fun fetchBansos(onList: (ArrayList<ParamDataItem>) -> Unit) = call(api.bansos()) { r ->
        if (r.isSuccess()) {
            // A null entry gives a row with null code and name. A failed status shows the server
            // message, or an empty one.
            onList(ArrayList(r.getList().orEmpty().map { ParamDataItem(item1 = it?.getCode(), item2 = it?.getName()) }))
        } else view?.showMessage(r.getMessage() ?: "")
    }

    fun checkNik(nik: String) = call(api.checkNik(nik)) { view?.onNikChecked(it) }

    fun submit(fields: Map<String, String>) {
        val text = MediaType.parse("text/plain")
        // The REQ_SELFIE photo is sent as foto_selfie and any other code as foto_ktp. With no
        // photos the list is empty and only the text parts are sent.
        val parts = photos.map { (code, file) ->
            MultipartBody.Part.createFormData(
                if (code == photo.CameraPhoto.REQ_SELFIE) "foto_selfie" else "foto_ktp",
                file.name, RequestBody.create(MediaType.parse("image/jpeg"), file)
            )
        }
        view?.showLoading()
        // Every field value becomes a text/plain part under its map key.
        api.submit(fields.mapValues { RequestBody.create(text, it.value) }, parts)
            .enqueue(object : Callback<UsulanStatusResponse> {
                override fun onResponse(call: Call<UsulanStatusResponse>, response: Response<UsulanStatusResponse>) {
                    view?.hideLoading()
                    // A missing body becomes a failed status carrying the HTTP message, so the
                    // view still gets both callbacks below.
                    val body = response.body() ?: UsulanStatusResponse(false, response.message())
                    // message is Any?, so a null message reaches the view as the text "null".
                    view?.onRequestDone(body.message.toString())
                    view?.onUsulanStatusLoaded(body)
                }

                override fun onFailure(call: Call<UsulanStatusResponse>, t: Throwable) {
                    view?.hideLoading()
                    // On a transport failure the view gets the same text twice, first as
                    // onRequestFailed, then as showErrorMessage.
                    view?.onRequestFailed(t.message ?: t.toString())
                    view?.showErrorMessage(t.message ?: t.toString())
                }
            })
    }
}
