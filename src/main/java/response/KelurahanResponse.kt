package response

import com.google.gson.annotations.SerializedName

/**
 * The villages of one district, as the region list answers it ({status, message, data}).
 */
class KelurahanResponse(
    private val status: Boolean = false,
    private val message: String? = null,
    @SerializedName("data") val items: List<RegionListItem?>? = null
) {
    fun isSuccess(): Boolean = status
    fun getMessage(): String? = message
    fun getList(): List<RegionListItem?>? = items
}
