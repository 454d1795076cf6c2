/*
 * Gson shapes of the two answers UsulanPresenter reads: the NIK check and the proposal submit.
 * Every property has a default value and is read by its SerializedName key. message is typed Any?,
 * so it takes a JSON string or a value of any other shape.
 */
package usulanform

import com.google.gson.annotations.SerializedName

/** Answer of the NIK check against the population data. */
data class ValidationResponse(
    @SerializedName("status") val status: Boolean = false,
    @SerializedName("message") val message: Any? = null
)

/** Answer of a proposal: the status and, on a mismatch, the per-field comparison. */
data class UsulanStatusResponse(
    @SerializedName("status") val status: Boolean = false,
    @SerializedName("message") val message: Any? = null,
    @SerializedName("data") val data: List<Item?>? = null
) {
    /**
     * Its keys follow the submitted field names, with no_kk in place of nik. It has no kode_pos,
     * alamat, nama_cp or jenis_bansos.
     */
    data class Item(
        @SerializedName("no_kk") val noKkMatch: String? = null,
        @SerializedName("nama") val namaMatch: String? = null,
        @SerializedName("tempat_lahir") val tempatLahirMatch: String? = null,
        @SerializedName("tanggal_lahir") val tanggalLahirMatch: String? = null,
        @SerializedName("jenis_kelamin") val jenisKelaminMatch: String? = null,
        @SerializedName("provinsi") val provinsiMatch: String? = null,
        @SerializedName("kabupaten") val kabupatenMatch: String? = null,
        @SerializedName("kecamatan") val kecamatanMatch: String? = null,
        @SerializedName("kelurahan") val kelurahanMatch: String? = null,
        @SerializedName("nama_ibu") val namaIbuMatch: String? = null
    )
}
