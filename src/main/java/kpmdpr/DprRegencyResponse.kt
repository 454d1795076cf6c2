package kpmdpr

import com.google.gson.annotations.SerializedName
import response.RegionItem

/**
 * The regencies of the logged-in DPR member's province, with that province's id.
 */
class DprRegencyResponse(
    val status: Boolean = false,
    val message: String? = null,
    @SerializedName("province_id") val provinceId: String? = null,
    val data: List<RegionItem?>? = null
)
