package params

import android.content.SharedPreferences
import session.AuthSession

/**
 * The user's stored region and id, kept with the session so that logging out clears them too.
 * The wilayah code is the user's 10-digit village code; province 31 is DKI Jakarta.
 */
object UsulanRequestParams {
    val provinsiName = Pair("provinsi_name", "")
    val kabupatenName = Pair("kabupaten_name", "")
    val kecamatanName = Pair("kecamatan_name", "")
    val kelurahanName = Pair("kelurahan_name", "")
    val kodeWilayah = Pair("kode_wilayah", "")
    val userId = Pair("user_id", "")

    val preferences: SharedPreferences
        get() = AuthSession.prefs

    fun getRetrieveWilayah(): String = preferences.getString(kodeWilayah.first, kodeWilayah.second) ?: ""

    fun isDKI() = getRetrieveWilayah().startsWith("31")

    fun userId(): String = preferences.getString(userId.first, userId.second) ?: ""
}
