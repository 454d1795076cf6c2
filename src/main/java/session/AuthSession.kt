package session

import android.content.Context
import android.content.SharedPreferences

/**
 * The stored login. Each value sits in the "session" preferences under the first part of its pair,
 * with the second part as its default. Login writes the values; logging out clears the file.
 */
object AuthSession {
    val USERNAME = Pair("username", "")
    val IS_LOGIN = Pair("is_login", false)
    val IS_ADMIN = Pair("is_admin", false)
    val TOKEN = Pair("token", "")
    val JENIS_ROLE = Pair("jenis_role", 0)
    val MERTICAL_BANTUAN = Pair("mertical_bantuan", "")
    val KELUARGA = Pair("keluarga", false)

    lateinit var prefs: SharedPreferences
    lateinit var editor: SharedPreferences.Editor

    fun setSession(context: Context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)
        editor = prefs.edit()
    }

    fun isLoggedIn() = prefs.getBoolean(IS_LOGIN.first, IS_LOGIN.second)

    fun isGuest() = !isLoggedIn()

    fun getUsername(): String = prefs.getString(USERNAME.first, USERNAME.second) ?: USERNAME.second

    fun getJenisRole() = prefs.getInt(JENIS_ROLE.first, JENIS_ROLE.second)

    fun getToken(): String = prefs.getString(TOKEN.first, TOKEN.second) ?: TOKEN.second

    val token: String
        @JvmName("token") get() = getToken()

    fun updateMerticalBantuan(value: String) {
        prefs.edit().putString(MERTICAL_BANTUAN.first, value).apply()
    }

    fun updateKeluarga(value: Boolean) {
        prefs.edit().putBoolean(KELUARGA.first, value).apply()
    }
}
