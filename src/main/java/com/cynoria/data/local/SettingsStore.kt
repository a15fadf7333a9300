/*
 * Keeps the server configuration and the theme in the private "settings" SharedPreferences and
 * mirrors each in a StateFlow. Both flows are seeded from the stored values when the singleton is
 * created. Each setter writes the preference with apply() and then sets the flow, so collectors
 * see the new value at once while the disk write finishes in the background.
 */
package com.cynoria.data.local

import android.content.Context
import com.cynoria.domain.model.ServerConfig
import com.cynoria.ui.theme.ThemePreference
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import javax.inject.Inject
import javax.inject.Singleton

/** The app's settings, kept in SharedPreferences across restarts. */
@Singleton
class SettingsStore @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * Declared after prefs, because Kotlin runs property initializers in order and readConfig
     * needs prefs already set.
     */
    private val _config = MutableStateFlow(readConfig())
    val config: StateFlow<ServerConfig> = _config.asStateFlow()

    private val _themePreference = MutableStateFlow(
        ThemePreference.valueOf(prefs.getString("theme", ThemePreference.SYSTEM.name)!!)
    )
    val themePreference: StateFlow<ThemePreference> = _themePreference.asStateFlow()

    /** The address-echo URL that the public address is fetched from. */
    var publicIpUrl: String
        get() = prefs.getString("public_ip_url", null) ?: "https://api.ipify.org"
        set(value) = prefs.edit().putString("public_ip_url", value).apply()

    fun saveConfig(config: ServerConfig) {
        prefs.edit()
            .putInt("port", config.port)
            .putString("username", config.username)
            .putString("password", config.password)
            .putString("root_uri", config.rootUri)
            .putString("root_path", config.rootPath)
            .putInt("pasv_start", config.pasvPortStart)
            .putInt("pasv_end", config.pasvPortEnd)
            .putInt("max_connections", config.maxConnections)
            .putBoolean("anonymous", config.anonymous)
            .putInt("chunk_count", config.chunkCount)
            .putBoolean("ftps", config.ftps)
            .apply()
        _config.value = config
    }

    fun setThemePreference(preference: ThemePreference) {
        prefs.edit().putString("theme", preference.name).apply()
        _themePreference.value = preference
    }

    /**
     * Each key falls back to the matching field of a default ServerConfig, so empty preferences
     * yield exactly ServerConfig(); the !! relies on those defaults being non-null.
     */
    private fun readConfig(): ServerConfig {
        val defaults = ServerConfig()
        return ServerConfig(
            port = prefs.getInt("port", defaults.port),
            username = prefs.getString("username", defaults.username)!!,
            password = prefs.getString("password", defaults.password)!!,
            rootUri = prefs.getString("root_uri", defaults.rootUri)!!,
            rootPath = prefs.getString("root_path", defaults.rootPath)!!,
            pasvPortStart = prefs.getInt("pasv_start", defaults.pasvPortStart),
            pasvPortEnd = prefs.getInt("pasv_end", defaults.pasvPortEnd),
            maxConnections = prefs.getInt("max_connections", defaults.maxConnections),
            anonymous = prefs.getBoolean("anonymous", defaults.anonymous),
            chunkCount = prefs.getInt("chunk_count", defaults.chunkCount),
            ftps = prefs.getBoolean("ftps", defaults.ftps),
        )
    }
}
