package api

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Makes the Retrofit services of every area. The address comes from the base_url setting at app
 * start (config.AppConfig) unless it was already set, as tests do with their own server. Answers
 * are delivered on the main thread, as on a device.
 */
object ApiClient {
    private var retrofit: Retrofit? = null

    var baseUrl = ""
        set(value) {
            field = value
            retrofit = null
        }

    fun <T> create(service: Class<T>): T {
        val client = retrofit ?: Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .also { retrofit = it }
        return client.create(service)
    }
}
