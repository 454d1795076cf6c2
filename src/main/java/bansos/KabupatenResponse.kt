package bansos

/** The region list of one level; the regency, district and village lists have the same shape. */
data class KabupatenResponse(
    val status: Boolean = false,
    val message: String? = null,
    val data: List<ProvinceItem?>? = null
)

typealias KecamatanResponse = KabupatenResponse
typealias KelurahanResponse = KabupatenResponse
