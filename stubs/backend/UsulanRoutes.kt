/*
 * Serves the proposal routes from two JSON sets loaded once when the routes are registered, and
 * answers each request with a status/message/data map. A NIK is looked up in the population list.
 * The check and submit routes both run compare, which scores names by edit distance and matches
 * regions by walking the person's village id up to its province. Submit appends a record to the
 * same loaded usulan array that the list route filters by username. It does so only when the
 * comparison, the bansos code and both photos pass, and a survey, if one is sent, has an answer
 * for every question.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Usulan calls of the backend stand-in: the user's proposals, bansos types, reference lists,
 * survey questions, the NIK/DTKS check and the comparison of a proposal with the population data
 * (`penduduk` in data/usulan.json); a proposal that matches is recorded.
 */
fun BackendServer.usulanRoutes() {
    val data = Data.load("usulan")
    val regions = Data.load("regions")

    fun answer(status: Boolean, message: String, body: Any? = null) =
        mapOf("status" to status, "message" to message, "data" to body)

    fun person(nik: String?) = data.getAsJsonArray("penduduk").map { it.asJsonObject }
        .firstOrNull { it.get("nik").asString == nik }

    route("GET", "/api/usulan") { req ->
        val username = req.param("username")
        answer(true, "", data.getAsJsonArray("usulan").filter { it.asJsonObject.get("username").asString == username })
    }

    route("GET", "/api/usulan/regencies") { req ->
        val province = req.param("province")
        val provinces = regions.getAsJsonArray("provinces").map { it.asJsonObject }
        answer(true, "", regions.getAsJsonArray("regencies").map { it.asJsonObject }
            .filter { province.isNullOrEmpty() || it.get("parent_id").asString == province }
            .map { r ->
                val p = provinces.first { id(it) == r.get("parent_id").asString }
                mapOf("id" to id(r), "name" to r.get("name").asString,
                    "province_id" to id(p), "province_name" to p.get("name").asString)
            })
    }

    route("GET", "/api/usulan/bansos") { answer(true, "", data.get("bansos")) }

    route("GET", "/api/usulan/references") { req ->
        val list = data.getAsJsonObject("references").get(req.param("type") ?: "")
        if (list == null) answer(false, "Referensi tidak ditemukan") else answer(true, "", list)
    }

    route("GET", "/api/usulan/survey") { answer(true, "", data.get("survey")) }

    route("GET", "/api/usulan/nik") { req ->
        if (person(req.param("nik")) == null) answer(false, "NIK tidak ditemukan di data kependudukan")
        else answer(true, "NIK terdaftar di data kependudukan")
    }

    route("GET", "/api/usulan/dtks") { req ->
        val p = person(req.param("nik"))
        when {
            p == null -> answer(false, "NIK tidak ditemukan di data kependudukan")
            p.get("dtks").asBoolean -> answer(true, "NIK sudah terdaftar di DTKS") + ("dtks" to true)
            else -> answer(true, "NIK belum terdaftar di DTKS dan dapat diusulkan") + ("dtks" to false)
        }
    }

    route("POST", "/api/usulan/check") { req ->
        val p = person(req.param("nik")) ?: return@route answer(false, "NIK tidak ditemukan di data kependudukan", JsonArray())
        val (match, ok) = compare(req, p, regions)
        answer(ok, if (ok) "Data sesuai" else "Terdapat data yang tidak sesuai", listOf(match))
    }

    route("POST", "/api/usulan") { req ->
        val p = person(req.param("nik")) ?: return@route answer(false, "NIK tidak ditemukan di data kependudukan")
        val (match, ok) = compare(req, p, regions)
        val bansos = data.getAsJsonArray("bansos").any { it.asJsonObject.get("code").asString == req.param("jenis_bansos") }
        val survey = req.param("survey")
        when {
            !ok -> answer(false, "Data tidak sesuai dengan data kependudukan", listOf(match))
            !bansos -> answer(false, "Jenis bantuan sosial belum dipilih")
            req.files["foto_selfie"] == null || req.files["foto_ktp"] == null ->
                answer(false, "Foto selfie dan foto KTP wajib diunggah")
            survey != null && survey.split(",").filter { it.isNotEmpty() }.size < data.getAsJsonArray("survey").size() ->
                answer(false, "Survey kriteria belum lengkap")
            else -> {
                data.getAsJsonArray("usulan").add(JsonObject().apply {
                    addProperty("username", req.param("username") ?: "")
                    addProperty("nama", p.get("nama").asString)
                    addProperty("nik", p.get("nik").asString)
                    addProperty("status_dukcapil", "1")
                    addProperty("status_wilayah", "1")
                    addProperty("status_kk", if (p.has("no_kk")) "1" else "0")
                    addProperty("status_dinsos", "0")
                    addProperty("jenis_bansos", req.param("jenis_bansos"))
                    addProperty("survey", survey)
                })
                answer(true, "Usulan berhasil dikirim")
            }
        }
    }
}

private fun id(region: JsonObject) = region.get("id").asString

/** Province, regency, district and village of a village id, or empty when it is unknown. */
private fun regionPath(regions: JsonObject, villageId: String): List<JsonObject> {
    val path = ArrayList<JsonObject>()
    var id: String? = villageId
    for (level in listOf("villages", "districts", "regencies", "provinces")) {
        val region = regions.getAsJsonArray(level).map { it.asJsonObject }.firstOrNull { id(it) == id } ?: return emptyList()
        path.add(0, region)
        id = region.get("parent_id")?.asString
    }
    return path
}

/** 0–100: how close two texts are (100 = the same ignoring case). */
private fun similarity(a: String, b: String): Int {
    val x = a.trim().uppercase()
    val y = b.trim().uppercase()
    if (x.isEmpty() && y.isEmpty()) return 100
    var prev = IntArray(y.length + 1) { it }
    for (i in 1..x.length) {
        val cur = IntArray(y.length + 1)
        cur[0] = i
        for (j in 1..y.length) {
            cur[j] = minOf(prev[j] + 1, cur[j - 1] + 1, prev[j - 1] + if (x[i - 1] == y[j - 1]) 0 else 1)
        }
        prev = cur
    }
    return 100 - prev[y.length] * 100 / maxOf(x.length, y.length)
}

/**
 * Compares a proposal with the person's record. Names read "Sesuai (score)" from 80 up and match
 * only at 100; dates, gender, regions and codes read "Sesuai"/"Tidak Sesuai"; the address reads
 * its score from 80 up. A region matches by its code, or as the start of the kode_wilayah sent.
 */
private fun compare(req: Request, p: JsonObject, regions: JsonObject): Pair<Map<String, String>, Boolean> {
    var ok = true
    val out = LinkedHashMap<String, String>()
    fun similar(key: String, field: String) {
        val s = similarity(req.param(key) ?: "", p.get(field).asString)
        if (s < 100) ok = false
        out[key] = if (s >= 80) "Sesuai ($s)" else "Tidak Sesuai ($s)"
    }
    fun same(key: String, equal: Boolean) {
        if (!equal) ok = false
        out[key] = if (equal) "Sesuai" else "Tidak Sesuai"
    }
    similar("nama", "nama")
    similar("tempat_lahir", "tempat_lahir")
    same("tanggal_lahir", req.param("tanggal_lahir") == p.get("tanggal_lahir").asString)
    same("jenis_kelamin", req.param("jenis_kelamin").equals(p.get("jenis_kelamin").asString, true))
    val path = regionPath(regions, p.get("village_id").asString)
    val kode = req.param("kode_wilayah") ?: ""
    listOf("provinsi", "kabupaten", "kecamatan", "kelurahan").forEachIndexed { i, key ->
        val full = path.getOrNull(i)?.let { id(it) } ?: ""
        same(key, full.isNotEmpty() && (req.param(key) == full || kode.length == 10 && kode.startsWith(full)))
    }
    similar("nama_ibu", "nama_ibu")
    if (req.param("status_kawin") != null) {
        same("status_kawin", req.param("status_kawin") == p.get("status_kawin").asString)
        same("status_pekerjaan", req.param("pekerjaan") == p.get("pekerjaan").asString)
        val s = similarity(req.param("alamat") ?: "", p.get("alamat").asString)
        if (s < 80) ok = false
        out["alamat"] = if (s >= 80) "$s" else "Tidak Sesuai ($s)"
    }
    return out to ok
}
