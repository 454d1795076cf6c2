/*
 * Posts email and phone as a form to ask the server to reset a password.
 */
package resetpresenter

import model.ApiResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ResetPasswordApi {
    @FormUrlEncoded
    @POST("api/reset-password")
    fun reset(@Field("email") email: String, @Field("phone") phone: String): Call<ApiResult<Any>>
}
