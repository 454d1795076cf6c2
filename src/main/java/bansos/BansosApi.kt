/*
 * Declares the two Retrofit calls of the bansos search: the region list of one level under a
 * parent, and a form-encoded recipient search by region ids, name and NIK.
 */
package bansos

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The server calls of the bansos search. */
interface BansosApi {
    /**
     * parent is null for the province level, and Retrofit leaves a null query value out of the
     * URL.
     */
    @GET("api/regions")
    fun regions(@Query("level") level: String, @Query("parent") parent: String?): Call<KabupatenResponse>

    @FormUrlEncoded
    @POST("api/bansos/search")
    fun search(
        @Field("province_id") provinceId: String,
        @Field("regency_id") kabupatenId: String,
        @Field("district_id") kecamatanId: String,
        @Field("village_id") kelurahanId: String,
        @Field("name") name: String,
        @Field("nik") nik: String
    ): Call<BansosResponse>
}
