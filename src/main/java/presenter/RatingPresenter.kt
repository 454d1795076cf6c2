package presenter

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import session.AuthSession
import java.io.File

/**
 * Loads the reasons and sends a rating with its two photos.
 */
class RatingPresenter {
    var view: ActivityRegisterBinding? = null

    /** The compressed photos, set as each one is taken: index 0 for ivFoto1, 1 for ivFoto2. */
    val photos = arrayOfNulls<File>(2)

    fun loadAlasan() {
        view?.showLoading()
        KpmApi.get().alasan(AuthSession.token).whenDone({ response ->
            view?.hideLoading()
            if (response.status) view?.onAlasanLoaded(response) else view?.showAlasanError(response.message)
        }, {
            view?.hideLoading()
            view?.showAlasanError(it)
        })
    }

    fun sendRating(mid: String, alasanId: String, status: String) {
        val text = "text/plain".toMediaType()
        val parts = photos.mapIndexedNotNull { i, file ->
            file?.let { MultipartBody.Part.createFormData("foto${i + 1}", it.name, it.asRequestBody("image/jpeg".toMediaType())) }
        }
        view?.showLoading()
        KpmApi.get().rating(
            AuthSession.token.toRequestBody(text), mid.toRequestBody(text),
            alasanId.toRequestBody(text), status.toRequestBody(text), parts
        ).whenDone({ response ->
            view?.hideLoading()
            view?.onRatingResponse(response)
        }, {
            view?.hideLoading()
            view?.showMessage(it)
        })
    }
}
