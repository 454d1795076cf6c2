package model

/*
 * Server answers of the CSV usulan screens. Field names are the JSON keys the backend sends
 * ({"status", "message", "data"} envelope).
 */

// UsulanCsvActivity: the user's uploads
class CsvListResponse(val status: Boolean = false, val message: String? = null, val data: CsvListData? = null)
class CsvListData(val items: List<CsvItem?>? = null, val total: Int? = null)
class CsvItem(
    val name: String? = null, val fileName: String? = null, val createdAt: String? = null,
    val progress: String? = null, val status: String? = null, val invalidFile: String? = null,
    val invalidStatus: String? = null, val flagProses: String? = null
)
class UploadCsvResponse(val status: Boolean = false, val message: String? = null)

// DetailCsvActivity: the rows of one upload, with what PadankanClickListener hands on
class UsulanCsvResponse(val status: Boolean = false, val message: String? = null, val data: UsulanCsvData? = null)
class UsulanCsvData(val items: List<UsulanCsvItem?>? = null)
class UsulanCsvItem(
    val id: String? = null, val semesta: String? = null, val name: String? = null, val nik: String? = null,
    val noKk: String? = null, val progress: String? = null, val birthPlace: String? = null,
    val birthDate: String? = null, val gender: String? = null, val genderCode: String? = null,
    val motherName: String? = null, val address: String? = null, val rt: String? = null, val rw: String? = null,
    val provinceCode: String? = null, val province: String? = null, val regencyCode: String? = null,
    val regency: String? = null, val districtCode: String? = null, val district: String? = null,
    val villageCode: String? = null, val village: String? = null, val maritalStatusCode: String? = null,
    val maritalStatus: String? = null, val jobCode: String? = null, val job: String? = null,
    val relationCode: String? = null, val relation: String? = null, val educationCode: String? = null,
    val education: String? = null, val disabilityCode: String? = null, val disability: String? = null,
    val program: String? = null, val statusCode: String? = null, val matchFlag: String? = null
)

// UsulanBaruCsvActivity
class UploadResponse(val status: Boolean = false, val message: String? = null)

class NikResponse(val message: Any? = null, val valid: Boolean = false)

class EmptyResponse
class UnsupportedResponse(val message: String? = null)

/** Per-field statuses of submitVerified: "Sesuai", "Sesuai (100)" or a "Tidak Sesuai" form. */
class VerifyResponse(val status: Boolean = false, val message: Any? = null, val data: List<VerifyItem?>? = null)

class VerifyItem(
    val jenkel: String? = null, val pekerjaan: String? = null, val nama: String? = null,
    val namaIbu: String? = null, val kabupaten: String? = null, val kecamatan: String? = null,
    val kelurahan: String? = null, val noKk: String? = null, val provinsi: String? = null,
    val statusKawin: String? = null, val tglLahir: String? = null, val tempatLahir: String? = null
)

/** Answer of the NIK check: reason "nik", "eligible" or "dtks" when it fails, else the statuses. */
class SubmitResponse(
    val status: Boolean = false, val message: String? = null, val reason: String? = null,
    val data: List<SubmitItem?>? = null
)

class SubmitItem(
    val alamat: String? = null, val jenkel: String? = null, val pekerjaan: String? = null,
    val nama: String? = null, val namaIbu: String? = null, val kabupaten: String? = null,
    val kecamatan: String? = null, val kelurahan: String? = null, val noKk: String? = null,
    val provinsi: String? = null, val rt: String? = null, val rw: String? = null,
    val statusKawin: String? = null, val tglLahir: String? = null, val tempatLahir: String? = null
)

/** The lookup lists: data, message, status. */
open class LookupResponse<T>(val status: Boolean = false, val message: String? = null, val data: List<T?>? = null)

/** A region from /api/regions. */
class RegionItem(val id: String? = null, val name: String? = null)

/** A village; its id is kept as bansosCode like the "kelurahan" extra. */
class VillageItem(val id: String? = null, val name: String? = null)

/** A reference entry: the id and its label. */
class RefItem(val id: String? = null, val name: String? = null)

/** A family relation: the code and its label. */
class HubkelItem(val id: String? = null, val name: String? = null)

class ProvinceResponse : LookupResponse<RegionItem>()
class KabupatenResponse : LookupResponse<RegionItem>()
class KecamatanResponse : LookupResponse<RegionItem>()
class KelurahanResponse : LookupResponse<VillageItem>()
class StatusKawinResponse : LookupResponse<RefItem>()
class JobResponse : LookupResponse<RefItem>()
class PekerjaanResponse : LookupResponse<RefItem>()
class PendidikanResponse : LookupResponse<RefItem>()
class DisabilitasResponse : LookupResponse<RefItem>()
class HubkelResponse : LookupResponse<HubkelItem>()
