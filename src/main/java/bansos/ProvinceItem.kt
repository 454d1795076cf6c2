package bansos

/** One region of a level (province, regency, district or village) as the region list gives it. */
data class ProvinceItem(val id: String? = null, val name: String? = null)
