// Part of the backend stand-in (see BackendServer.kt): the search of bansos recipients.
package backend

/** The name of the region [id] in the regions.json list [list]. */
private fun regionName(list: String, id: String): String? = Data.load("regions").getAsJsonArray(list)
    .map { it.asJsonObject }.firstOrNull { it["id"].asString == id }?.get("name")?.asString

private val regionKeys = listOf("province_id", "regency_id", "district_id", "village_id")

fun BackendServer.bansosRoutes() {
    // POST /api/bansos/search: province_id, regency_id, district_id, village_id ("0" or absent = any),
    // name (part of the recipient's name, any case) and nik (optional, exact).
    route("POST", "/api/bansos/search") { req ->
        val name = req.param("name")?.trim() ?: ""
        if (name.isEmpty()) return@route fail("Nama penerima harus diisi")
        val nik = req.param("nik")?.trim() ?: ""
        val found = Data.load("bansos").getAsJsonArray("recipients").map { it.asJsonObject }.filter { r ->
            regionKeys.all { key -> req.param(key).let { it == null || it == "0" || it == r[key].asString } } &&
                r["recipientName"].asString.contains(name, ignoreCase = true) &&
                (nik.isEmpty() || r["nik"].asString == nik)
        }
        val first = found.firstOrNull() ?: return@route fail("Penerima dengan nama $name tidak ditemukan")
        mapOf(
            "status" to true, "message" to "Berhasil", "data" to found,
            "provinsi" to regionName("provinces", first["province_id"].asString),
            "kabupaten" to regionName("regencies", first["regency_id"].asString),
            "kecamatan" to regionName("districts", first["district_id"].asString),
            "kelurahan" to regionName("villages", first["village_id"].asString)
        )
    }
}
