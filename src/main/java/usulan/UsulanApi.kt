/*
 * Retrofit declarations for the usulan list and both add forms: each method turns its arguments
 * into a query, form fields or multipart parts and returns an unstarted Call that the caller
 * enqueues. Several methods share one path and differ only in the query they send or the class the
 * JSON is parsed into. The region calls go from province down to village, each passing the code
 * picked one level up as parent.
 */
package usulan

import model.RegencyListResponse
import model.UsulanListResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import region.DistrictResponse
import region.ProvinceResponse
import region.RegencyResponse
import region.VillageResponse
import response.BansosResponse
import response.CheckUsulanResponse
import response.DisabilityResponse
import response.DtksResponse
import response.EducationResponse
import response.HubkelResponse
import response.KabKotaResponse
import response.KecamatanResponse
import response.KelurahanResponse
import response.PekerjaanResponse
import response.ProvinsiResponse
import response.StatusKawinResponse
import response.StatusOrangTuaResponse
import response.SubmitUsulanResponse
import response.SurveyResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import usulanform.UsulanStatusResponse
import usulanform.ValidationResponse

/** Calls of the usulan screens (list, both add forms). */
interface UsulanApi {
    /**
     * Retrofit leaves out a query whose value is null, so a null username sends no username
     * parameter.
     */
    @GET("api/usulan")
    fun usulanList(@Query("username") username: String?): Call<UsulanListResponse>

    /**
     * UsulanPresenter passes "province" here and "regency", "district" or "village" to the three
     * calls below, with parent set to the code of the level above.
     */
    @GET("api/regions")
    fun provinsi(@Query("level") level: String): Call<ProvinsiResponse>

    @GET("api/regions")
    fun kabKota(@Query("level") level: String, @Query("parent") parent: String): Call<KabKotaResponse>

    @GET("api/regions")
    fun kecamatan(@Query("level") level: String, @Query("parent") parent: String): Call<KecamatanResponse>

    @GET("api/regions")
    fun kelurahan(@Query("level") level: String, @Query("parent") parent: String): Call<KelurahanResponse>

    /**
     * Same requests as the four calls above, parsed into the region package's types instead.
     */
    @GET("api/regions")
    fun provinces(@Query("level") level: String): Call<ProvinceResponse>

    @GET("api/regions")
    fun regencies(@Query("level") level: String, @Query("parent") parent: String): Call<RegencyResponse>

    @GET("api/regions")
    fun districts(@Query("level") level: String, @Query("parent") parent: String): Call<DistrictResponse>

    @GET("api/regions")
    fun villages(@Query("level") level: String, @Query("parent") parent: String): Call<VillageResponse>

    @GET("api/usulan/regencies")
    fun regenciesWithProvince(@Query("province") province: String?): Call<RegencyListResponse>

    @GET("api/usulan/bansos")
    fun bansos(): Call<BansosResponse>

    /**
     * The default lets a caller write statusKawin() and still send type=status_kawin; the five
     * calls below use the same path in the same way.
     */
    @GET("api/usulan/references")
    fun statusKawin(@Query("type") type: String = "status_kawin"): Call<StatusKawinResponse>

    @GET("api/usulan/references")
    fun pekerjaan(@Query("type") type: String = "pekerjaan"): Call<PekerjaanResponse>

    @GET("api/usulan/references")
    fun disabilitas(@Query("type") type: String = "disabilitas"): Call<DisabilityResponse>

    @GET("api/usulan/references")
    fun statusOrangTua(@Query("type") type: String = "status_orang_tua"): Call<StatusOrangTuaResponse>

    @GET("api/usulan/references")
    fun hubkel(@Query("type") type: String = "hubkel"): Call<HubkelResponse>

    @GET("api/usulan/references")
    fun pendidikan(@Query("type") type: String = "pendidikan"): Call<EducationResponse>

    @GET("api/usulan/survey")
    fun survey(): Call<SurveyResponse>

    @GET("api/usulan/nik")
    fun checkNik(@Query("nik") nik: String): Call<ValidationResponse>

    @GET("api/usulan/dtks")
    fun checkDtks(@Query("nik") nik: String): Call<DtksResponse>

    @FormUrlEncoded
    @POST("api/usulan/check")
    fun check(@FieldMap fields: Map<String, String>): Call<CheckUsulanResponse>

    @Multipart
    @POST("api/usulan")
    fun submit(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: List<MultipartBody.Part>
    ): Call<UsulanStatusResponse>

    /**
     * Same request as submit, read as SubmitUsulanResponse with its per-field matches;
     * UsulanPresenter.submitUsulan uses this one.
     */
    @Multipart
    @POST("api/usulan")
    fun submitBaru(
        @PartMap fields: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: List<MultipartBody.Part>
    ): Call<SubmitUsulanResponse>
}
