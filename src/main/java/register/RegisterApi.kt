/*
 * Retrofit calls for the registration screen: the four region levels, with each child level
 * filtered by its parent's id, a multipart registration and a form-encoded profile update.
 */
package register

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import region.DistrictResponse
import region.ProvinceResponse
import region.RegencyResponse
import region.VillageResponse

interface RegisterApi {
    @GET("api/regions?level=province")
    fun provinces(): Call<ProvinceResponse>

    @GET("api/regions?level=regency")
    fun regencies(@Query("parent") provinceId: String): Call<RegencyResponse>

    @GET("api/regions?level=district")
    fun districts(@Query("parent") regencyId: String): Call<DistrictResponse>

    @GET("api/regions?level=village")
    fun villages(@Query("parent") districtId: String): Call<VillageResponse>

    /**
     * Fields arrive as ready-made text parts. A null selfie or ktp part is left out of the request
     * by Retrofit.
     */
    @Multipart
    @POST("api/register")
    fun register(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part selfie: MultipartBody.Part?,
        @Part ktp: MultipartBody.Part?
    ): Call<RegisterResponse>

    /**
     * No photos are sent here, and the caller adds username to the field map.
     */
    @FormUrlEncoded
    @POST("api/profile/update")
    fun update(@FieldMap fields: Map<String, String>): Call<RegisterResponse>
}
