package loginpresenter

import com.google.gson.annotations.SerializedName
import model.ApiResult

/** The login answer: the envelope with the admin flag as data, plus the user's token, role, id and region. */
class LoginResult(
    @SerializedName("token") val token: String? = null,
    @SerializedName("role") val role: Int = 0,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("village_id") val villageId: String? = null,
    @SerializedName("province") val province: String? = null,
    @SerializedName("regency") val regency: String? = null,
    @SerializedName("district") val district: String? = null,
    @SerializedName("village") val village: String? = null
) : ApiResult<Any>()
