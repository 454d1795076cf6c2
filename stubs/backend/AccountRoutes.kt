// Backend stand-in: the account calls (login, reset password, register, profile update, change
// password). Users live in the shared users data; the population records that a registration is
// checked against are in data/account.json.
package backend

import com.google.gson.JsonObject
import java.util.UUID

fun BackendServer.accountRoutes() {
    val residents = Data.load("account").getAsJsonArray("residents")
    val users = Data.load("users").getAsJsonArray("users")

    fun JsonObject.str(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asString ?: ""
    fun userBy(field: String, value: String) = users.map { it.asJsonObject }.firstOrNull { it.str(field).equals(value, true) && value.isNotEmpty() }
    fun newPassword() = UUID.randomUUID().toString().take(8)
    fun regionName(level: String, id: String) =
        Data.load("regions").getAsJsonArray(level).map { it.asJsonObject }.firstOrNull { it.str("id") == id }?.str("name") ?: ""

    route("POST", "/api/login") { req ->
        val user = userBy("username", req.param("username") ?: "")
        if (user == null || user.str("password") != req.param("password")) fail("Nama pengguna atau kata sandi salah")
        else ok(if (user.str("is_admin") == "1") "1" else "0", "Login berhasil") +
            mapOf("token" to user.str("token"), "role" to (user.str("role").toIntOrNull() ?: 0), "user_id" to user.str("id"),
                "village_id" to user.str("village_id"), "province" to regionName("provinces", user.str("province_id")),
                "regency" to regionName("regencies", user.str("regency_id")), "district" to regionName("districts", user.str("district_id")),
                "village" to regionName("villages", user.str("village_id")))
    }

    route("POST", "/api/reset-password") { req ->
        val user = userBy("email", req.param("email") ?: "")
        when {
            user == null -> fail("Email tidak terdaftar")
            user.str("phone") != req.param("phone") -> fail("Nomor ponsel tidak sesuai dengan email")
            else -> {
                user.addProperty("password", newPassword())
                ok(null, "Kata sandi baru telah dikirim ke ${user.str("email")}")
            }
        }
    }

    route("POST", "/api/change-password") { req ->
        val user = req.user() ?: userBy("username", req.param("username") ?: "")
        if (user == null) fail("Pengguna tidak ditemukan, silahkan masuk kembali")
        else {
            user.addProperty("password", newPassword())
            ok(null, "Kata sandi baru telah dikirim ke ${user.str("email")}")
        }
    }

    route("POST", "/api/register") { req ->
        val form = { name: String -> req.param(name) ?: "" }
        val resident = residents.map { it.asJsonObject }.firstOrNull { it.str("nik") == form("nik") && form("nik").isNotEmpty() }
        when {
            form("username").isEmpty() || form("password").isEmpty() -> fail("Nama pengguna dan kata sandi wajib diisi")
            userBy("username", form("username")) != null -> fail("Nama pengguna sudah digunakan")
            form("email") != form("email_confirmation") -> fail("Email dan ulangi email tidak sama")
            form("password") != form("password_confirmation") -> fail("Kata sandi dan ulangi kata sandi tidak sama")
            req.files["foto_selfie"] == null || req.files["foto_ktp"] == null -> fail("Foto selfie dan foto KTP wajib dilampirkan")
            resident == null -> fail("NIK tidak terdaftar pada data kependudukan")
            else -> {
                val score = similarity(form("nama"), resident.str("nama"))
                fun check(field: String, key: String) = if (form(field) == resident.str(key)) "sesuai" else "tidak sesuai"
                val verification = mapOf(
                    "nama" to (if (score == 100) "Sesuai (100)" else "Tidak Sesuai ($score)"),
                    "no_kk" to check("no_kk", "no_kk"),
                    "provinsi" to check("provinsi_id", "province_id"),
                    "kabupaten" to check("kabupaten_id", "regency_id"),
                    "kecamatan" to check("kecamatan_id", "district_id"),
                    "kelurahan" to check("kelurahan_id", "village_id")
                )
                if (score != 100 || verification.values.drop(1).any { it != "sesuai" }) {
                    fail("Data tidak sesuai dengan data kependudukan") + ("data" to listOf(verification))
                } else {
                    users.add(JsonObject().apply {
                        for (name in listOf("username", "password", "email", "phone", "nik", "no_kk")) addProperty(name, form(name))
                        addProperty("name", resident.str("nama"))
                        addProperty("id", (users.size() + 1).toString())
                        addProperty("role", 1)
                        addProperty("is_admin", "0")
                        addProperty("token", UUID.randomUUID().toString())
                        setRegion(this, form)
                        addProperty("foto_selfie", req.files["foto_selfie"]!!.first)
                        addProperty("foto_ktp", req.files["foto_ktp"]!!.first)
                    })
                    ok(null, "Pendaftaran berhasil, silahkan masuk dengan akun anda")
                }
            }
        }
    }

    route("POST", "/api/profile/update") { req ->
        val user = req.user() ?: userBy("username", req.param("username") ?: "")
        if (user == null) fail("Pengguna tidak ditemukan, silahkan masuk kembali")
        else {
            req.param("nama")?.takeIf { it.isNotBlank() }?.let { user.addProperty("name", it) }
            setRegion(user) { req.param(it) ?: "" }
            ok(null, "Profil berhasil diperbarui")
        }
    }
}

/** Writes the address and region of a form into a user record; a blank or "0" (not chosen) keeps the old value. */
private fun setRegion(user: JsonObject, form: (String) -> String) {
    mapOf("address" to "alamat", "province_id" to "provinsi_id", "regency_id" to "kabupaten_id", "district_id" to "kecamatan_id",
        "village_id" to "kelurahan_id", "postal_code" to "kode_pos").forEach { (key, field) ->
        form(field).takeIf { it.isNotBlank() && it != "0" }?.let { user.addProperty(key, it) }
    }
}

/** How alike two names are, 0 to 100, from their edit distance ignoring case and spaces. */
private fun similarity(a: String, b: String): Int {
    val x = a.trim().uppercase().replace(Regex("\\s+"), " ")
    val y = b.trim().uppercase().replace(Regex("\\s+"), " ")
    if (x == y) return 100
    var row = IntArray(y.length + 1) { it }
    for (i in 1..x.length) {
        val next = IntArray(y.length + 1)
        next[0] = i
        for (j in 1..y.length) next[j] = minOf(row[j] + 1, next[j - 1] + 1, row[j - 1] + if (x[i - 1] == y[j - 1]) 0 else 1)
        row = next
    }
    return minOf(99, 100 - row[y.length] * 100 / maxOf(x.length, y.length))
}
