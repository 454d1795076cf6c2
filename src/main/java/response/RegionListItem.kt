package response

import com.google.gson.annotations.SerializedName

/**
 * One region of the server's region list ({"id","name","parent_id","postal_code"}). The KPM DPR
 * pickers read id and name; the usulan form reads the same values through getCode, getName and
 * getKodeWilayah.
 */
class RegionListItem(
    @SerializedName("id") private val code: String? = null,
    @SerializedName("name") private val label: String? = null,
    @SerializedName("postal_code") private val postalCode: String? = null
) {
    val id: String? get() = code
    @get:JvmName("name")
    val name: String? get() = label

    fun getCode(): String? = code
    fun getName(): String? = label
    fun getKodeWilayah(): String? = postalCode
}
