package register

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a registration or profile update. code() is its message; on a refused
 * registration data() holds the verification of each identity field ("sesuai" when it matches).
 */
class RegisterResponse(
    @SerializedName("status") private val status: Boolean = false,
    @SerializedName("message") private val message: Any? = null,
    @SerializedName("data") private val data: List<Verification?>? = null
) {
    fun isSuccess() = status

    fun code() = message

    fun data() = data

    class Verification(
        @SerializedName("nama") private val nama: String? = null,
        @SerializedName("no_kk") private val noKk: String? = null,
        @SerializedName("provinsi") private val provinsi: String? = null,
        @SerializedName("kabupaten") private val kabupaten: String? = null,
        @SerializedName("kecamatan") private val kecamatan: String? = null,
        @SerializedName("kelurahan") private val kelurahan: String? = null
    ) {
        fun nama() = nama
        fun noKk() = noKk
        fun provinsi() = provinsi
        fun kabupaten() = kabupaten
        fun kecamatan() = kecamatan
        fun kelurahan() = kelurahan
    }
}
