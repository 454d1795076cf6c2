package response

import com.google.gson.annotations.SerializedName

/**
 * The districts of one regency, as the region list answers it ({status, message, data}).
 */
class KecamatanResponse(
    private val status: Boolean = false,
    private val message: String? = null,
    @SerializedName("data") val items: List<RegionListItem?>? = null
) {
    fun isSuccess(): Boolean = status
    fun getMessage(): String? = message
    fun getList(): List<RegionListItem?>? = items
}
