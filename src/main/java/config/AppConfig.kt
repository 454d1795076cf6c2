package config

import android.content.Context
import android.content.SharedPreferences
import api.ApiClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import id.go.zensanex.pelaporan.R

/**
 * The remote settings. setAppConfig copies them from Remote Config (defaults in
 * res/xml/remote_config_defaults.xml) into the "app_config" preferences, where every reader finds
 * them under the first part of its pair, with the second part as default. It also gives the API
 * client the backend's address from the base_url setting, unless one was set before.
 */
object AppConfig {
    val versionCodeKey = Pair("version_code", "0")
    val noticeMessagesKey = Pair("notice_messages", ";;")
    val maintenanceFlag = Pair("is_maintenance", false)
    val maintenanceMessageKey = Pair("maintenance_message", "")
    val blockFlag = Pair("is_blocked", false)
    val blockMessageKey = Pair("block_message", "")
    val responseMenuFlag = Pair("response_menu_open", true)
    val updateProfileFlag = Pair("update_profile_open", true)
    val rootCheckFlag = Pair("root_check", false)

    lateinit var prefs: SharedPreferences

    fun setAppConfig(context: Context) {
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        val editor = prefs.edit()
        listOf(versionCodeKey, noticeMessagesKey, maintenanceMessageKey, blockMessageKey).forEach {
            editor.putString(it.first, remoteConfig.getString(it.first))
        }
        listOf(maintenanceFlag, blockFlag, responseMenuFlag, updateProfileFlag, rootCheckFlag).forEach {
            editor.putBoolean(it.first, remoteConfig.getBoolean(it.first))
        }
        editor.apply()
        if (ApiClient.baseUrl.isEmpty()) ApiClient.baseUrl = context.getString(R.string.base_url)
    }

    private fun text(key: Pair<String, String>) = prefs.getString(key.first, key.second) ?: key.second

    private fun flag(key: Pair<String, Boolean>) = prefs.getBoolean(key.first, key.second)

    /** The newest version code; the installed one is 119. */
    val versionCode: String
        get() = text(versionCodeKey)

    /** Notices joined by ';'; the third is shown when updating the profile is closed. */
    fun noticeMessages() = text(noticeMessagesKey)

    fun isMaintenance() = flag(maintenanceFlag)
    fun maintenanceMessage() = text(maintenanceMessageKey)

    fun isBlocked() = flag(blockFlag)
    fun blockMessage() = text(blockMessageKey)

    /** Whether the response (tanggapan kelayakan) menu is open. */
    fun isResponseMenuOpen() = flag(responseMenuFlag)

    fun isUpdateProfileOpen() = flag(updateProfileFlag)
}
