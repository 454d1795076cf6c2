package loginpresenter

import com.google.gson.annotations.SerializedName
import model.ApiResult

/** The login answer: the envelope with the admin flag as data, plus the user's token and role. */
class LoginResult(
    @SerializedName("token") val token: String? = null,
    @SerializedName("role") val role: Int = 0
) : ApiResult<Any>()
