package profile

import api.ApiClient
import response.ErrorResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the user's profile and then its family, and sends the sanggah and the family member
 * report, reporting to [view].
 */
class ProfilePresenter {
    var view: ProfileView? = null

    private val api get() = ApiClient.create(ProfileApi::class.java)

    fun getProfile(username: String) = api.profile(username).answer {
        view?.showProfile(it)
        getFamilyMembers(username)
    }

    fun getFamilyMembers(username: String) = api.family(username).answer {
        if (it.status) view?.showFamilyMembers(it) else view?.showError(it.message ?: "")
    }

    fun sendSanggah(username: String) = api.sanggah(username).answer { view?.onActionResult(it) }

    /** A recorded report is answered through onRefreshError, which reloads the family list. */
    fun reportMember(username: String, nik: String) = api.familyAction(username, nik).answer {
        if (it.success) view?.onRefreshError(ErrorResponse(it.message)) else view?.showError(it.message ?: "")
    }

    /** Shows the loading dialog while the call runs; a failed call ends in showError. */
    private fun <T> Call<T>.answer(onBody: (T) -> Unit) {
        view?.showLoading()
        enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                if (body == null) {
                    view?.showError("${response.code()} ${response.message()}")
                } else {
                    view?.hideLoading()
                    onBody(body)
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                view?.showError(t.message ?: t.toString())
            }
        })
    }
}
