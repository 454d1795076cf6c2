package model

import com.google.gson.annotations.SerializedName

/** The server's answer to a change-password request. */
class ChangePasswordResult(
    @SerializedName("status") val status: Boolean = false,
    @SerializedName("message") val message: Any? = null
)
