package region

import com.google.gson.annotations.SerializedName

/**
 * Answers of GET /api/regions (`status`, `message`, `data` rows with `id`, `name`,
 * `postal_code`). Read as properties by UsulanActivity and through isSuccess()/data()/message()
 * with item code()/name()/postalCode() by RegisterActivity.
 */
data class RegionItem(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("postal_code") val postalCode: String? = null
) {
    fun code() = id
    fun name() = name
    fun postalCode() = postalCode
}

open class RegionResponse(
    @SerializedName("status") val status: Boolean = false,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: List<RegionItem?>? = null
) {
    fun isSuccess() = status
    fun data() = data
    fun message() = message
}

class ProvinceResponse : RegionResponse()
class RegencyResponse : RegionResponse()
class DistrictResponse : RegionResponse()
class VillageResponse : RegionResponse()
