// Part of the backend stand-in (see BackendServer.kt): the region lists.
package backend

/** The list in regions.json for each level. */
private val levels = mapOf(
    "province" to "provinces",
    "regency" to "regencies",
    "district" to "districts",
    "village" to "villages"
)

fun BackendServer.regionRoutes() {
    // GET /api/regions?level=province|regency|district|village&parent=<id>
    route("GET", "/api/regions") { req ->
        val level = req.param("level") ?: "province"
        val list = levels[level] ?: return@route fail("Tingkat wilayah tidak dikenal: $level")
        val parent = req.param("parent")
        ok(Data.load("regions").getAsJsonArray(list).filter {
            parent == null || it.asJsonObject["parent_id"]?.asString == parent
        })
    }
}
