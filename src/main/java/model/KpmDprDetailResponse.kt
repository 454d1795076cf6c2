package model

import com.google.gson.annotations.SerializedName

/**
 * The KPM list of one village with the names of its regions. The KPM list reads the region names
 * as provinsi..desa, the DPR detail list as province..village.
 */
class KpmDprDetailResponse(
    val status: Boolean = false,
    val message: String? = null,
    val provinsi: String? = null,
    val kabupaten: String? = null,
    val kecamatan: String? = null,
    val desa: String? = null,
    @SerializedName("data") val items: List<KpmDprItem?>? = null
) {
    val province: String? get() = provinsi
    val regency: String? get() = kabupaten
    val district: String? get() = kecamatan
    val village: String? get() = desa
}
