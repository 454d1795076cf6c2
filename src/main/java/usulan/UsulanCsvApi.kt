/*
 * Retrofit calls of the CSV usulan screens, plus send, which wraps enqueue into one success lambda
 * and one failure lambda. Calls made for the user take the Authorization value from the caller.
 * The region and reference lists fix their query in the path and send no header.
 * UsulanCsvPresenter starts each call through send.
 */
package usulan

import model.CsvListResponse
import model.DisabilitasResponse
import model.HubkelResponse
import model.KabupatenResponse
import model.KecamatanResponse
import model.KelurahanResponse
import model.PekerjaanResponse
import model.PendidikanResponse
import model.ProvinceResponse
import model.StatusKawinResponse
import model.SubmitResponse
import model.UploadCsvResponse
import model.UploadResponse
import model.UsulanCsvResponse
import model.VerifyResponse
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/** The server calls of the CSV usulan screens (uploads, their rows, the Padankan form). */
interface UsulanCsvApi {
    @GET("api/usulan-csv")
    fun list(@Header("Authorization") token: String, @Query("offset") offset: String, @Query("limit") limit: String): Call<CsvListResponse>

    /**
     * Template and invalid-row files come back as a raw ResponseBody, which UsulanCsvPresenter
     * streams to a file without parsing.
     */
    @GET("api/usulan-csv/format")
    fun format(@Header("Authorization") token: String, @Query("type") type: String): Call<ResponseBody>

    @GET("api/usulan-csv/invalid")
    fun invalid(@Header("Authorization") token: String, @Query("name") name: String): Call<ResponseBody>

    /**
     * The single part is built by UsulanCsvPresenter.upload, named "file" with type text/csv.
     */
    @Multipart
    @POST("api/usulan-csv")
    fun upload(@Header("Authorization") token: String, @Part file: MultipartBody.Part): Call<UploadCsvResponse>

    @GET("api/usulan-csv/rows")
    fun rows(@Header("Authorization") token: String, @Query("name") name: String): Call<UsulanCsvResponse>

    /**
     * The level is fixed in the path, so only parent is passed; Retrofit adds it to the same query
     * string.
     */
    @GET("api/regions?level=province")
    fun provinces(): Call<ProvinceResponse>

    @GET("api/regions?level=regency")
    fun regencies(@Query("parent") parent: String): Call<KabupatenResponse>

    @GET("api/regions?level=district")
    fun districts(@Query("parent") parent: String): Call<KecamatanResponse>

    @GET("api/regions?level=village")
    fun villages(@Query("parent") parent: String): Call<KelurahanResponse>

    @GET("api/usulan-csv/ref?type=status_kawin")
    fun statusKawin(): Call<StatusKawinResponse>

    @GET("api/usulan-csv/ref?type=pekerjaan")
    fun pekerjaan(): Call<PekerjaanResponse>

    @GET("api/usulan-csv/ref?type=pendidikan")
    fun pendidikan(): Call<PendidikanResponse>

    @GET("api/usulan-csv/ref?type=hubkel")
    fun hubkel(): Call<HubkelResponse>

    @GET("api/usulan-csv/ref?type=disabilitas")
    fun disabilitas(): Call<DisabilitasResponse>

    @FormUrlEncoded
    @POST("api/usulan-csv/nik")
    fun checkNik(@Header("Authorization") token: String, @Field("nik") nik: String, @Field("mode") mode: String): Call<SubmitResponse>

    @FormUrlEncoded
    @POST("api/usulan-csv/padankan")
    fun submit(@Header("Authorization") token: String, @FieldMap fields: Map<String, String>): Call<UploadResponse>

    @FormUrlEncoded
    @POST("api/usulan-csv/verifikasi")
    fun submitVerified(@Header("Authorization") token: String, @FieldMap fields: Map<String, String>): Call<VerifyResponse>
}

/**
 * Runs the call; a 2xx body goes to [ok], anything else to [fail] with the HTTP code (0 when the
 * server was not reached, 204 for an empty answer) and a message to show.
 */
internal fun <T> Call<T>.send(fail: (Int, String) -> Unit, ok: (T) -> Unit) = enqueue(object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        // Retrofit gives no body for non-2xx answers, so both tests are needed; e.g. a 500 reaches
        // fail as (500, "Terjadi kesalahan (500)").
        if (response.isSuccessful && body != null) ok(body)
        else fail(response.code(), "Terjadi kesalahan (${response.code()})")
    }

    // Failures before any answer, such as a lost connection, report code 0 with the throwable's
    // message, or a fixed text when it has none.
    override fun onFailure(call: Call<T>, t: Throwable) = fail(0, t.message ?: "Koneksi gagal")
})
