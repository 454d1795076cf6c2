package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/*
 * Stand-in server calls of the CSV usulan screens: the user's uploads and their rows, the
 * template and invalid-row files, the reference lists, the NIK check and the Padankan submits.
 * Data: data/csv.json (reference lists, population records "penduduk", uploads with rows);
 * uploads and edits are kept in memory.
 */
fun BackendServer.csvRoutes() {
    val db = Data.load("csv")
    val columns = db.getAsJsonArray("columns").map { it.asString }
    val uploads = db.getAsJsonArray("uploads")

    fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
    val regions = Data.load("regions").let { r -> r.keySet().flatMap { r.getAsJsonArray(it) }.map { it.asJsonObject } }
    fun envelope(status: Boolean, message: String, data: Any? = null, reason: String? = null) =
        mapOf("status" to status, "message" to message, "data" to data, "reason" to reason)
    fun mine(req: Request) = uploads.map { it.asJsonObject }.filter { it.str("user") == req.user()?.str("username") }
    fun rows(req: Request) = mine(req).flatMap { u -> u.getAsJsonArray("rows").map { it.asJsonObject } }
    fun person(nik: String) = db.getAsJsonArray("penduduk").map { it.asJsonObject }.firstOrNull { it.str("nik") == nik }
    fun refName(type: String, id: String) =
        db.getAsJsonObject("ref").getAsJsonArray(type).map { it.asJsonObject }.firstOrNull { it.str("id") == id }?.str("name") ?: ""
    // village id -> [province, regency, district, village] regions, from the shared regions data
    fun chain(villageId: String): List<JsonObject> {
        val out = ArrayList<JsonObject>()
        var id: String? = villageId
        while (!id.isNullOrEmpty()) {
            val r = regions.firstOrNull { it.str("id") == id } ?: break
            out.add(0, r)
            id = r.str("parent_id")
        }
        return if (out.size == 4) out else emptyList()
    }

    // Field statuses of a row against the population record: names score "Sesuai (100)" only when
    // equal; a field that differs is "Tidak Sesuai".
    fun compare(row: JsonObject, p: JsonObject): Map<String, String> {
        fun same(k: String) = row.str(k).trim().equals(p.str(k).trim(), ignoreCase = true)
        fun plain(k: String) = if (same(k)) "Sesuai" else "Tidak Sesuai"
        fun scored(k: String) = if (same(k)) "Sesuai (100)" else "Tidak Sesuai"
        val a = chain(row.str("kelurahan"))
        val b = chain(p.str("kelurahan"))
        fun region(i: Int) = if (a.size == 4 && b.size == 4 && a[i].str("id") == b[i].str("id")) "Sesuai" else "Tidak Sesuai"
        return mapOf(
            "noKk" to plain("no_kk"), "nama" to scored("nama"), "tempatLahir" to scored("tempat_lahir"),
            "tglLahir" to plain("tgl_lahir"), "jenkel" to plain("jenkel"), "namaIbu" to scored("nama_ibu"),
            "provinsi" to region(0), "kabupaten" to region(1), "kecamatan" to region(2), "kelurahan" to region(3),
            "statusKawin" to plain("status_kawin"), "pekerjaan" to plain("pekerjaan"),
            // the address answers with its score (a number) when it matches
            "alamat" to if (same("alamat")) "100" else "Tidak Sesuai",
            "rt" to plain("rt"), "rw" to plain("rw")
        )
    }
    // statusCode: 6 NIK unknown, 8 region wrong, 1 other fields differ, 2 all match (matchFlag 1)
    fun judge(row: JsonObject): Boolean {
        val p = person(row.str("nik"))
        val st = p?.let { compare(row, it) }
        val ok = st != null && "Tidak Sesuai" !in st.values
        row.addProperty("statusCode", when {
            st == null -> "6"
            ok -> "2"
            listOf("provinsi", "kabupaten", "kecamatan", "kelurahan").any { st[it] != "Sesuai" } -> "8"
            else -> "1"
        })
        row.addProperty("matchFlag", if (ok) "1" else "2")
        return ok
    }

    route("GET", "/api/usulan-csv") { req ->
        val list = mine(req).reversed()
        val from = req.param("offset")?.toIntOrNull() ?: 0
        val items = list.drop(from).take(req.param("limit")?.toIntOrNull() ?: 1000).map { u ->
            u.deepCopy().also { it.remove("rows"); it.remove("invalidCsv"); it.remove("user") }
        }
        envelope(true, "", mapOf("items" to items, "total" to list.size))
    }

    route("GET", "/api/usulan-csv/format") { req ->
        if (req.param("type") != "usulan-csv") envelope(false, "Format tidak dikenal")
        else (columns.joinToString(",") + "\n" + db.getAsJsonArray("example").joinToString(",") { it.asString } + "\n").toByteArray()
    }

    route("GET", "/api/usulan-csv/invalid") { req ->
        val u = mine(req).firstOrNull { it.str("name") == req.param("name") }
        if (u == null || u.str("invalidFile").isEmpty()) envelope(false, "File tidak ditemukan")
        else u.str("invalidCsv").toByteArray()
    }

    route("POST", "/api/usulan-csv") { req ->
        val user = req.user() ?: return@route envelope(false, "Sesi berakhir, silakan login kembali")
        val (fileName, bytes) = req.files["file"] ?: return@route envelope(false, "File tidak ada")
        val lines = String(bytes).lines().map { it.trim() }.filter { it.isNotEmpty() }
        if (lines.isEmpty() || lines[0].split(",").map { it.trim() } != columns)
            return@route envelope(false, "Format file tidak sesuai template")
        val rows = JsonArray()
        val invalid = StringBuilder(lines[0] + ",keterangan\n")
        var bad = 0
        for (line in lines.drop(1)) {
            val cells = line.split(",").map { it.trim() }
            val reason = when {
                cells.size != columns.size -> "jumlah kolom salah"
                !cells[0].matches(Regex("\\d{16}")) -> "NIK harus 16 digit"
                !cells[1].matches(Regex("\\d{16}")) -> "No KK harus 16 digit"
                !cells[4].matches(Regex("\\d{4}-\\d{2}-\\d{2}")) -> "tanggal lahir harus yyyy-MM-dd"
                chain(cells[10]).isEmpty() -> "kelurahan tidak dikenal"
                else -> null
            }
            if (reason != null) {
                bad++
                invalid.append(line).append(',').append(reason).append('\n')
                continue
            }
            val row = JsonObject()
            columns.forEachIndexed { i, c -> row.addProperty(c, cells[i]) }
            row.addProperty("id", "${uploads.size() + 1}-${rows.size() + 1}")
            row.addProperty("semesta", "S${uploads.size() + 1}${rows.size() + 1}")
            judge(row)
            rows.add(row)
        }
        val upload = JsonObject().apply {
            addProperty("name", "csv-${uploads.size() + 1}")
            addProperty("user", user.str("username"))
            addProperty("fileName", fileName)
            addProperty("createdAt", SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date()))
            addProperty("progress", "${rows.size()} dari ${lines.size - 1} baris")
            addProperty("status", "Selesai diproses")
            addProperty("invalidFile", if (bad > 0) "invalid_$fileName" else "")
            addProperty("invalidStatus", "$bad baris tidak valid")
            addProperty("invalidCsv", invalid.toString())
            addProperty("flagProses", "1")
            add("rows", rows)
        }
        uploads.add(upload)
        envelope(true, "File berhasil diunggah: ${rows.size()} baris valid, $bad baris tidak valid")
    }

    route("GET", "/api/usulan-csv/rows") { req ->
        val u = mine(req).firstOrNull { it.str("name") == req.param("name") }
            ?: return@route envelope(false, "Data tidak ditemukan")
        val items = u.getAsJsonArray("rows").map { it.asJsonObject }.map { r ->
            val c = chain(r.str("kelurahan"))
            fun region(i: Int) = c.getOrNull(i)?.str("name") ?: ""
            mapOf(
                "id" to r.str("id"), "semesta" to r.str("semesta"), "name" to r.str("nama"), "nik" to r.str("nik"),
                "noKk" to r.str("no_kk"), "progress" to if (r.str("statusCode") == "0") "Diproses" else "Selesai",
                "birthPlace" to r.str("tempat_lahir"), "birthDate" to r.str("tgl_lahir"),
                "gender" to if (r.str("jenkel") == "1") "Laki-Laki" else "Perempuan", "genderCode" to r.str("jenkel"),
                "motherName" to r.str("nama_ibu"), "address" to r.str("alamat"), "rt" to r.str("rt"), "rw" to r.str("rw"),
                "provinceCode" to c.getOrNull(0)?.str("id"), "province" to region(0),
                "regencyCode" to c.getOrNull(1)?.str("id"), "regency" to region(1),
                "districtCode" to c.getOrNull(2)?.str("id"), "district" to region(2),
                "villageCode" to r.str("kelurahan"), "village" to region(3),
                "maritalStatusCode" to r.str("status_kawin"), "maritalStatus" to refName("status_kawin", r.str("status_kawin")),
                "jobCode" to r.str("pekerjaan"), "job" to refName("pekerjaan", r.str("pekerjaan")),
                "relationCode" to r.str("hubkel"), "relation" to refName("hubkel", r.str("hubkel")),
                "educationCode" to r.str("pendidikan"), "education" to refName("pendidikan", r.str("pendidikan")),
                "disabilityCode" to r.str("disabilitas"), "disability" to refName("disabilitas", r.str("disabilitas")).ifEmpty { r.str("disabilitas") },
                "program" to r.str("program"), "statusCode" to r.str("statusCode"), "matchFlag" to r.str("matchFlag")
            )
        }
        envelope(true, "", mapOf("items" to items))
    }

    route("GET", "/api/usulan-csv/ref") { req ->
        val list = db.getAsJsonObject("ref").getAsJsonArray(req.param("type") ?: "")
        if (list == null) envelope(false, "Referensi tidak dikenal") else envelope(true, "", list)
    }

    route("POST", "/api/usulan-csv/nik") { req ->
        val nik = req.param("nik") ?: ""
        val p = person(nik)
        val row = rows(req).firstOrNull { it.str("nik") == nik }
        when {
            p == null -> envelope(false, "NIK tidak terdaftar di Dukcapil", null, "nik")
            p.str("meninggal") == "true" -> envelope(false, "NIK tercatat meninggal dunia", null, "eligible")
            req.param("mode") != "verifikasi" -> envelope(true, "NIK valid")
            row == null -> envelope(false, "NIK tidak ada dalam data usulan Anda", null, "dtks")
            else -> envelope(true, "NIK valid", listOf(compare(row, p)))
        }
    }

    // The form's fields replace the row's (draft); the row is then judged again.
    fun padankan(req: Request, key: String): Pair<Boolean, Map<String, String>?>? {
        val row = rows(req).firstOrNull { it.str(key) == req.param("id") } ?: return null
        for (k in listOf("no_kk", "nama", "tempat_lahir", "tgl_lahir", "nama_ibu", "jenkel", "pekerjaan", "hubkel",
            "pendidikan", "rt", "rw", "alamat", "kelurahan", "disabilitas", "status_kawin")) {
            req.param(k)?.let { row.addProperty(k, it) }
        }
        return judge(row) to person(row.str("nik"))?.let { compare(row, it) }
    }

    route("POST", "/api/usulan-csv/padankan") { req ->
        val (ok, _) = padankan(req, "semesta") ?: return@route envelope(false, "Data tidak ditemukan")
        envelope(ok, if (ok) "Data berhasil dipadankan" else "Data belum padan dukcapil, draft perubahan tersimpan")
    }

    route("POST", "/api/usulan-csv/verifikasi") { req ->
        val (ok, st) = padankan(req, "id") ?: return@route envelope(false, "Data tidak ditemukan")
        envelope(ok, if (ok) "Data terverifikasi" else "Data tidak sesuai dukcapil", listOfNotNull(st))
    }
}
