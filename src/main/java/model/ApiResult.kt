package model

import com.google.gson.annotations.SerializedName

/** The server's envelope `{"status", "message", "data"}` as the login and reset screens read it. */
open class ApiResult<T>(
    @SerializedName("status") private val status: Boolean = false,
    @SerializedName("message") private val message: String? = null,
    @SerializedName("data") private val data: T? = null
) {
    val isSuccess: Boolean
        get() = status

    fun data(): T? = data

    fun message(): String? = message
}
