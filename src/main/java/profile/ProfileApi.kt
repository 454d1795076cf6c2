/*
 * Retrofit calls of the profile screen: GETs keyed by username for the profile and the family, and
 * form posts for the sanggah and for an action on one family member by NIK.
 */
package profile

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The server calls of the profile screen. */
interface ProfileApi {
    @GET("api/profile")
    fun profile(@Query("username") username: String): Call<ProfileResponse>

    @GET("api/profile/family")
    fun family(@Query("username") username: String): Call<FamilyResponse>

    @FormUrlEncoded
    @POST("api/profile/sanggah")
    fun sanggah(@Field("username") username: String): Call<ActionResponse>

    @FormUrlEncoded
    @POST("api/profile/family/action")
    fun familyAction(@Field("username") username: String, @Field("nik") nik: String): Call<ActionResponse>
}
