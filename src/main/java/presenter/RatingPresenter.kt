/*
 * Fetches the rating reasons and posts a rating, each bracketed by showLoading and hideLoading on
 * the view. The photos array is filled from outside and read by sendRating when it builds the
 * upload.
 */
package presenter

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import session.AuthSession
import java.io.File

/**
 * Loads the reasons and sends a rating with its two photos.
 */
class RatingPresenter {
    var view: RatingView? = null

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
        val text = MediaType.parse("text/plain")
        // Untaken slots are skipped, and part names keep the slot number: with only the second
        // photo set, one part named foto2 is sent.
        val parts = photos.mapIndexedNotNull { i, file ->
            file?.let { MultipartBody.Part.createFormData("foto${i + 1}", it.name, RequestBody.create(MediaType.parse("image/jpeg"), it)) }
        }
        view?.showLoading()
        // The token comes from AuthSession, and all four fields are sent as plain-text parts.
        KpmApi.get().rating(
            RequestBody.create(text, AuthSession.token), RequestBody.create(text, mid),
            RequestBody.create(text, alasanId), RequestBody.create(text, status), parts
        ).whenDone({ response ->
            view?.hideLoading()
            view?.onRatingResponse(response)
        }, {
            view?.hideLoading()
            view?.showMessage(it)
        })
    }
}
