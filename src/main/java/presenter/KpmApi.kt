/*
 * Declares the Retrofit calls for KPM lists, regions, rating reasons and the rating upload, and
 * whenDone turns a call's outcome into one of two callbacks. KpmApi.get builds the service through
 * ApiClient. Callers chain whenDone on the returned Call, which enqueues it.
 */
package presenter

import api.ApiClient
import kpmdpr.DprRegencyResponse
import model.KpmDprDetailResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import response.ActionResponse
import response.AlasanResponse
import response.KecamatanResponse
import response.KelurahanResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * The server calls of the KPM lists and the rating (tanggapan kelayakan).
 */
interface KpmApi {
    @GET("api/kpm")
    fun kpmList(@Query("token") token: String): Call<KpmDprDetailResponse>

    @GET("api/kpm-dpr")
    fun kpmDprList(@Query("token") token: String, @Query("kelurahan") kelurahanId: String): Call<KpmDprDetailResponse>

    @GET("api/kpm-dpr/kabupaten")
    fun kabupaten(@Query("token") token: String): Call<DprRegencyResponse>

    /**
     * The level is fixed in the path and parent takes the kabupaten id. kelurahan below takes a
     * kecamatan id, so the lists load top-down.
     */
    @GET("api/regions?level=district")
    fun kecamatan(@Query("parent") kabupatenId: String): Call<KecamatanResponse>

    @GET("api/regions?level=village")
    fun kelurahan(@Query("parent") kecamatanId: String): Call<KelurahanResponse>

    @GET("api/kpm/alasan")
    fun alasan(@Query("token") token: String): Call<AlasanResponse>

    /**
     * Text fields go as separate text parts, and an empty foto list adds no file parts.
     */
    @Multipart
    @POST("api/kpm/rating")
    fun rating(
        @Part("token") token: RequestBody,
        @Part("mid") mid: RequestBody,
        @Part("alasan_id") alasanId: RequestBody,
        @Part("status") status: RequestBody,
        @Part foto: List<MultipartBody.Part>
    ): Call<ActionResponse>

    companion object {
        fun get(): KpmApi = ApiClient.create(KpmApi::class.java)
    }
}

/**
 * Hands the parsed body to onSuccess, or a message to onError when the call or the HTTP status
 * failed. Both run on the main thread.
 */
fun <T> Call<T>.whenDone(onSuccess: (T) -> Unit, onError: (String) -> Unit) {
    enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            // A non-2xx status, or a 2xx with no body, becomes text such as "Error 500: ..." built
            // from the HTTP code and reason.
            if (response.isSuccessful && body != null) onSuccess(body)
            else onError("Error ${response.code()}: ${response.message()}")
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            // Network or parsing failures pass the exception's message, falling back to its
            // toString when the message is null.
            onError(t.message ?: t.toString())
        }
    })
}
