/*
 * Fetches the user's proposal list from UsulanApi asynchronously through Retrofit's enqueue and
 * reports the outcome to the attached view. The view must be set before fetchUsulan for any result
 * to be shown.
 */
package usulan

import api.ApiClient
import model.UsulanListResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Loads the user's proposals for UsulanFragment. */
class UsulanViewModel {
    var view: UsulanView? = null

    fun fetchUsulan(username: String?) {
        view?.showLoading()
        ApiClient.create(UsulanApi::class.java).usulanList(username)
            .enqueue(object : Callback<UsulanListResponse> {
                override fun onResponse(call: Call<UsulanListResponse>, response: Response<UsulanListResponse>) {
                    val body = response.body()
                    // Only a body whose status is true counts as success.
                    if (body != null && body.status) {
                        view?.hideLoading()
                        // A null data list is shown as an empty list.
                        view?.showUsulanList(body.data ?: ArrayList())
                    } else {
                        // The server's message comes first; the HTTP status message is used when
                        // there is no body.
                        view?.showError(body?.message ?: response.message())
                    }
                }

                override fun onFailure(call: Call<UsulanListResponse>, t: Throwable) {
                    view?.showError(t.message)
                }
            })
    }
}
