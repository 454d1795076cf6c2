/*
 * Turns the screen's picker and search requests into API calls, each wrapped by answer, which
 * shows loading, enqueues the call and sends a body or an error to the attached view. Answers
 * arrive on the main thread through ApiClient's callback executor. While views is null the calls
 * still run but nothing is shown.
 */
package bansos

import api.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the region lists for the pickers and runs the recipient search, reporting to [views].
 * Region id "0" means no region is picked at that level.
 */
class BansosPresenter {
    var views: BansosView? = null

    /**
     * A getter, so each call goes through ApiClient.create again and uses a baseUrl changed since
     * the last call.
     */
    private val api get() = ApiClient.create(BansosApi::class.java)

    /**
     * Null entries of the province list are dropped before the view gets them; the other levels
     * pass the raw response on.
     */
    fun loadProvinces() = api.regions("province", null).answer { response ->
        if (response.status) views?.showProvinces(ArrayList(response.data.orEmpty().filterNotNull()))
        else views?.showError(response.message ?: "")
    }

    fun loadKabupaten(provinceId: String) = api.regions("regency", provinceId).answer {
        if (it.status) views?.showKabupaten(it) else views?.showError(it.message ?: "")
    }

    fun loadKecamatan(kabupatenId: String) = api.regions("district", kabupatenId).answer {
        if (it.status) views?.showKecamatan(it) else views?.showError(it.message ?: "")
    }

    fun loadKelurahan(kecamatanId: String) = api.regions("village", kecamatanId).answer {
        if (it.status) views?.showKelurahan(it) else views?.showError(it.message ?: "")
    }

    fun search(
        provinceId: String, kabupatenId: String, kecamatanId: String, kelurahanId: String,
        name: String, nik: String
    ) = api.search(provinceId, kabupatenId, kecamatanId, kelurahanId, name, nik).answer {
        // The search hands over the response whatever its status, so the view must check status
        // and message itself.
        views?.showBansosList(it)
    }

    /** Shows the loading dialog while the call runs; a failed call ends in showError. */
    private fun <T> Call<T>.answer(onBody: (T) -> Unit) {
        views?.showLoading()
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                // With no body, such as an HTTP error answer, only showError is called;
                // hideLoading is not, here or in onFailure.
                if (body == null) {
                    views?.showError("${response.code()} ${response.message()}")
                } else {
                    views?.hideLoading()
                    onBody(body)
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                views?.showError(t.message ?: t.toString())
            }
        })
    }
}
