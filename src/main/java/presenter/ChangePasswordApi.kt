package presenter

import model.ChangePasswordResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ChangePasswordApi {
    /** The server makes a new password for the user and sends it to the user's email. */
    @FormUrlEncoded
    @POST("api/change-password")
    fun newPassword(@Field("username") username: String): Call<ChangePasswordResult>
}
