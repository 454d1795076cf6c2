/*
 * Runs the registration screen's server calls and reports each one to RegisterView through one
 * load helper. That helper shows loading and enqueues the call with ApiCallback. photos is filled
 * by request code from outside and read when register builds the upload.
 */
package register

import api.ApiClient
import loginpresenter.ApiCallback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import session.AuthSession
import retrofit2.Call
import java.io.File

class RegisterViewModel {
    var view: RegisterView? = null

    /** The compressed photos by request code, kept for the upload. */
    val photos = HashMap<Int, File>()

    /**
     * This is a getter, so ApiClient.create runs on every access.
     */
    private val api get() = ApiClient.create(RegisterApi::class.java)

    fun loadProvinces() = load(api.provinces()) { view?.onProvinceResult(it) }

    fun loadRegencies(provinceId: String) = load(api.regencies(provinceId)) { view?.onRegencyResult(it) }

    fun loadDistricts(regencyId: String) = load(api.districts(regencyId)) { view?.onDistrictResult(it) }

    fun loadVillages(districtId: String) = load(api.villages(districtId)) { view?.onVillageResult(it) }

    /** Sends the registration form with the selfie and ID-card photos. */
    fun register(fields: Map<String, String>) {
        val text = MediaType.parse("text/plain")
        // Each form value becomes a text/plain part under its own key.
        val parts = fields.mapValues { RequestBody.create(text, it.value) }
        load(api.register(parts, photoPart("foto_selfie", RegisterClickListener.REQUEST_SELFIE),
            photoPart("foto_ktp", RegisterClickListener.REQUEST_KTP))) { view?.onRegisterResult(it) }
    }

    /** Updates the logged-in user's name, address and region. */
    fun update(fields: Map<String, String>) {
        val username = AuthSession.getUsername()
        // The session username is added last, so it replaces any username already in fields.
        load(api.update(fields + ("username" to username))) { view?.onRegisterResult(it) }
    }

    /**
     * Null when no photo is stored under the code, which leaves that part out of the request.
     */
    private fun photoPart(name: String, requestCode: Int) = photos[requestCode]?.let {
        MultipartBody.Part.createFormData(name, it.name, RequestBody.create(MediaType.parse("image/jpeg"), it))
    }

    private fun <T> load(call: Call<T>, ok: (T) -> Unit) {
        view?.showLoading()
        call.enqueue(ApiCallback({ view?.dismissLoading() }, { view?.showErrorMessage(it) }, ok))
    }
}
