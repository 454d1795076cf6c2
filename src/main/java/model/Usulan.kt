/*
 * Gson models of the usulan list answer and the regency list, mapped from the server's snake_case
 * keys by SerializedName. Each proposal carries four verification statuses and a reason as
 * strings. Each regency row also carries its province's id and name, so a single answer can cover
 * regencies from more than one province.
 */
package model

import com.google.gson.annotations.SerializedName

/** A proposal of the user with its verification statuses ("0" belum cek, "1", "2", …). */
data class Usulan(
    @SerializedName("nama") val nama: String? = null,
    @SerializedName("nik") val nik: String? = null,
    @SerializedName("status_dukcapil") val statusDukcapil: String? = null,
    @SerializedName("status_wilayah") val statusWilayah: String? = null,
    @SerializedName("status_kk") val statusKk: String? = null,
    @SerializedName("status_dinsos") val statusDinsos: String? = null,
    @SerializedName("alasan") val alasan: String? = null
)

/** Answer of GET /api/usulan. */
data class UsulanListResponse(
    @SerializedName("status") val status: Boolean = false,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: ArrayList<Usulan>? = null
)

/** Answer of GET /api/usulan/regencies: regencies with the province each belongs to. */
data class RegencyListResponse(
    @SerializedName("status") val status: Boolean = false,
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: List<Row?>? = null
) {
    /**
     * Every field is nullable, and the list may hold null rows.
     */
    data class Row(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("province_id") val provinceId: String? = null,
        @SerializedName("province_name") val provinceName: String? = null
    )
}
