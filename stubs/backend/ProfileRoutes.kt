// Part of the backend stand-in (see BackendServer.kt): the user's profile, family and requests.
package backend

import com.google.gson.JsonObject

/** The profile.json entry of the user named in the request, or null. */
private fun entry(req: Request): JsonObject? =
    Data.load("profile").getAsJsonObject("profiles").getAsJsonObject(req.param("username") ?: "")

private fun answer(success: Boolean, message: String) = mapOf("success" to success, "message" to message)

fun BackendServer.profileRoutes() {
    // GET /api/profile?username=: the programme statuses; no entry gives an empty list.
    route("GET", "/api/profile") { req ->
        val e = entry(req) ?: return@route mapOf("success" to true, "message" to "Profil tidak ditemukan", "data" to emptyList<Any>())
        mapOf("success" to true, "message" to "Berhasil", "keluarga" to e["keluarga"], "data" to listOf(e["profile"]))
    }
    // GET /api/profile/family?username=: the members of the user's family card.
    route("GET", "/api/profile/family") { req -> ok(entry(req)?.get("family") ?: emptyList<Any>()) }
    // POST /api/profile/sanggah (username): records the user's objection, once.
    route("POST", "/api/profile/sanggah") { req ->
        val profile = entry(req)?.getAsJsonObject("profile") ?: return@route answer(false, "Profil tidak ditemukan")
        if (profile["sanggah"]?.asString.equals("ya", true)) return@route answer(false, "Sanggah sudah diajukan")
        profile.addProperty("sanggah", "ya")
        answer(true, "Sanggah berhasil dikirim")
    }
    // POST /api/profile/family/action (username, nik): reports a member as not of this family, once.
    route("POST", "/api/profile/family/action") { req ->
        val member = entry(req)?.getAsJsonArray("family")?.map { it.asJsonObject }
            ?.firstOrNull { it["nik"].asString == req.param("nik") }
            ?: return@route answer(false, "Anggota keluarga tidak ditemukan")
        if (member.has("sanggah")) return@route answer(false, "Anggota ini sudah dilaporkan")
        member.addProperty("sanggah", "ya")
        answer(true, "Laporan anggota keluarga tercatat")
    }
}
