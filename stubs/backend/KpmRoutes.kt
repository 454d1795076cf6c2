// Part of the backend stand-in (see BackendServer.kt): the KPM lists of a village and their ratings
// (tanggapan kelayakan). Members, reasons and recorded ratings are in data/kpm.json.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private const val NO_SESSION = "Sesi tidak valid, silahkan login kembali"

private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

private fun region(list: String, id: String?): JsonObject? =
    Data.load("regions").getAsJsonArray(list).map { it.asJsonObject }.firstOrNull { it.str("id") == id }

/** One member as a row of the app's lists: the programmes as flags with their notes, then six labelled values. */
private fun row(m: JsonObject): Map<String, String?> {
    val values = listOf("NIK" to "nik", "No. KK" to "no_kk", "Alamat" to "address", "Jenis Kelamin" to "gender",
        "Pekerjaan" to "job", "Status DTKS" to "dtks")
    val ordinals = listOf("first", "second", "third", "fourth", "fifth", "sixth")
    val row = linkedMapOf("memberId" to m.str("mid"), "name" to m.str("name"), "age" to m.str("age"),
        "ratingStatus" to m.str("rating"), "verificationStatus" to m.str("verification_status"),
        "verificationNote" to m.str("verification_note"))
    listOf("bpnt", "pkh", "bst", "pbi").forEachIndexed { i, programme ->
        row[ordinals[i] + "Flag"] = m.str(programme)
        row[ordinals[i] + "Detail"] = m.str(programme + "_note")
    }
    values.forEachIndexed { i, (label, key) ->
        row[ordinals[i] + "Label"] = label
        row[ordinals[i] + "Value"] = m.str(key)
    }
    return row
}

/** The members of a village with the names of the village and the regions above it. */
private fun kpmList(villageId: String?): Any {
    val village = region("villages", villageId) ?: return fail("Kelurahan/Desa tidak ditemukan")
    val district = region("districts", village.str("parent_id"))
    val regency = region("regencies", district?.str("parent_id"))
    val province = region("provinces", regency?.str("parent_id"))
    val members = Data.load("kpm").getAsJsonArray("members").map { it.asJsonObject }
        .filter { it.str("village_id") == villageId }
    return ok(members.map { row(it) }) + mapOf("provinsi" to province?.str("name"), "kabupaten" to regency?.str("name"),
        "kecamatan" to district?.str("name"), "desa" to village.str("name"))
}

fun BackendServer.kpmRoutes() {
    // GET /api/kpm?token= : the members of the user's own village.
    route("GET", "/api/kpm") { req ->
        val user = req.user() ?: return@route fail(NO_SESSION)
        kpmList(user.str("village_id"))
    }
    // GET /api/kpm-dpr/kabupaten?token= : the regencies of the user's province, with its id.
    route("GET", "/api/kpm-dpr/kabupaten") { req ->
        val user = req.user() ?: return@route fail(NO_SESSION)
        val province = user.str("province_id")
        ok(Data.load("regions").getAsJsonArray("regencies").filter { it.asJsonObject.str("parent_id") == province }) +
            mapOf("province_id" to province)
    }
    // GET /api/kpm-dpr?token=&kelurahan=<village id> : the members of a village chosen by the user.
    route("GET", "/api/kpm-dpr") { req ->
        req.user() ?: return@route fail(NO_SESSION)
        kpmList(req.param("kelurahan"))
    }
    // GET /api/kpm/alasan : the reasons a rating is given with.
    route("GET", "/api/kpm/alasan") { req ->
        req.user() ?: return@route fail(NO_SESSION)
        ok(Data.load("kpm").getAsJsonArray("alasan"))
    }
    // POST /api/kpm/rating (multipart): token, mid, alasan_id, status (1 layak, 2 tidak layak), foto1, foto2.
    route("POST", "/api/kpm/rating") { req ->
        val user = req.user() ?: return@route fail(NO_SESSION)
        val kpm = Data.load("kpm")
        val member = kpm.getAsJsonArray("members").map { it.asJsonObject }.firstOrNull { it.str("mid") == req.param("mid") }
            ?: return@route fail("Data KPM tidak ditemukan")
        val status = req.param("status")
        val alasan = req.param("alasan_id")
        val photos = listOf("foto1", "foto2").map { req.files[it] }
        when {
            member.str("rating") != null -> return@route fail("Rating sudah diberikan")
            status != "1" && status != "2" -> return@route fail("Tanggapan kelayakan tidak valid")
            kpm.getAsJsonArray("alasan").none { it.asJsonObject.str("id") == alasan } -> return@route fail("Alasan belum dipilih")
            photos.any { it == null || it.second.isEmpty() } -> return@route fail("Foto 1 dan Foto 2 wajib diisi")
        }
        member.addProperty("rating", status)
        member.addProperty("verification_status", "0")
        kpm.getAsJsonArray("ratings").add(JsonObject().apply {
            addProperty("mid", member.str("mid"))
            addProperty("username", user.str("username"))
            addProperty("status", status)
            addProperty("alasan_id", alasan)
            add("photos", JsonArray().apply { photos.forEach { add(it!!.first + " (" + it.second.size + " bytes)") } })
        })
        ok(null, "Tanggapan kelayakan berhasil dikirim")
    }
}
