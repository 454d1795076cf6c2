package response

import com.google.gson.annotations.SerializedName

/**
 * Answers of the usulan calls as the server sends them: `status`, `message` and the rows under
 * `data`. The screens read them through isSuccess()/getMessage()/getList().
 */
open class ListResponse<T>(
    @SerializedName("status") private val success: Boolean = false,
    @SerializedName("message") private val message: String? = null,
    @SerializedName("data") private val list: List<T?>? = null
) {
    fun isSuccess() = success
    fun getMessage() = message
    fun getList() = list
}

/** A region row of GET /api/regions; its id is the full region code. */
class RegionItem(
    @SerializedName("id") private val code: String? = null,
    @SerializedName("name") @get:JvmName("nameValue") val name: String? = null
) {
    val id: String? get() = code
    fun getCode() = code
    fun getName() = name
    fun getKodeWilayah() = code
}

/** A row of a reference list (status kawin, pekerjaan, pendidikan, …). */
class CodeItem(
    @SerializedName("code") private val code: Any? = null,
    @SerializedName("name") private val name: String? = null
) {
    fun getCode() = code
    fun getName() = name
}

class ProvinsiResponse : ListResponse<RegionItem>()
class KabKotaResponse : ListResponse<RegionItem>()
class KecamatanResponse : ListResponse<RegionItem>() {
    val items: List<RegionItem?>? get() = getList()
}
class KelurahanResponse : ListResponse<RegionItem>() {
    val items: List<RegionItem?>? get() = getList()
}

class DisabilityResponse : ListResponse<CodeItem>()
class PekerjaanResponse : ListResponse<CodeItem>()
class StatusOrangTuaResponse : ListResponse<CodeItem>()
class StatusKawinResponse : ListResponse<CodeItem>()
class HubkelResponse : ListResponse<CodeItem>()
class EducationResponse : ListResponse<CodeItem>()

/** A bansos type; status 0 means it is open for proposals outside DKI. */
class BansosItem(
    @SerializedName("code") private val code: String? = null,
    @SerializedName("name") private val name: String? = null,
    @SerializedName("status") private val status: Int? = null
) {
    fun getCode() = code
    fun getName() = name
    fun getStatus() = status
}

class BansosResponse : ListResponse<BansosItem>()

/** A survey question. */
class SurveyQuestion(
    @SerializedName("key") private val key: Int = 0,
    @SerializedName("question") private val question: String? = null
) {
    fun getKey() = key
    fun getQuestion() = question
}

class SurveyResponse : ListResponse<SurveyQuestion>()

/** One survey answer: the question's key and the score (1 Ya, 0 Tidak). */
class SurveyAnswer(
    @SerializedName("key") private val key: Int,
    @SerializedName("score") private val score: Int
) {
    fun getKey() = key
    fun getScore() = score
}

/** Answer of the NIK/DTKS check; `dtks` tells whether the person is already in DTKS. */
class DtksResponse(
    @SerializedName("status") private val success: Boolean = false,
    @SerializedName("message") private val message: Any? = null,
    @SerializedName("dtks") private val dtks: Boolean = false
) {
    fun isSuccess() = success
    fun getMessage() = message
    fun isDtks() = dtks
}

class UploadResponse

/** Per-field comparison with the population data: "Sesuai", "Sesuai (100)", "Tidak Sesuai (40)" … */
class MatchItem(
    @SerializedName("no_kk") private val noKk: String? = null,
    @SerializedName("nama") private val nama: String? = null,
    @SerializedName("tempat_lahir") private val tempatLahir: String? = null,
    @SerializedName("tanggal_lahir") private val tanggalLahir: String? = null,
    @SerializedName("jenis_kelamin") private val jenisKelamin: String? = null,
    @SerializedName("provinsi") private val provinsi: String? = null,
    @SerializedName("kabupaten") private val kabupaten: String? = null,
    @SerializedName("kecamatan") private val kecamatan: String? = null,
    @SerializedName("kelurahan") private val kelurahan: String? = null,
    @SerializedName("nama_ibu") private val namaIbu: String? = null,
    @SerializedName("status_kawin") private val statusKawin: String? = null,
    @SerializedName("status_pekerjaan") private val statusPekerjaan: String? = null,
    @SerializedName("alamat") private val alamat: String? = null
) {
    fun getNoKk() = noKk
    fun getNama() = nama
    fun getTempatLahir() = tempatLahir
    fun getTanggalLahir() = tanggalLahir
    fun getJenisKelamin() = jenisKelamin
    fun getProvinsi() = provinsi
    fun getKabupaten() = kabupaten
    fun getKecamatan() = kecamatan
    fun getKelurahan() = kelurahan
    fun getNamaIbu() = namaIbu
    fun getStatusKawin() = statusKawin
    fun getStatusPekerjaan() = statusPekerjaan
    fun getAlamat() = alamat
}

class CheckUsulanResponse : ListResponse<MatchItem>()

class SubmitUsulanResponse(
    @SerializedName("status") private val success: Boolean = false,
    @SerializedName("message") private val message: Any? = null,
    @SerializedName("data") private val list: List<MatchItem?>? = null
) {
    fun isSuccess() = success
    fun getMessage() = message
    fun getList() = list
}
