/*
 * Builds the server screen's state by combining the saved server config, the server repository's
 * runtime status and a locally held pair of addresses into one StateFlow. Starting goes through
 * the foreground service. Stopping halts the repository directly and then stops that service. The
 * LAN address is read on construction and on request. The public address is fetched on the IO
 * dispatcher only when refreshPublicIp is called, and it lands in the same address holder that
 * feeds the combined state.
 */
package com.cynoria.ui.server

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynoria.data.local.SettingsStore
import com.cynoria.data.repository.ClientConnection
import com.cynoria.data.repository.FtpServerRepository
import com.cynoria.data.repository.ServerStatus
import com.cynoria.domain.model.ServerConfig
import com.cynoria.domain.model.SpeedSample
import com.cynoria.network.NetworkInterfaceSelector
import com.cynoria.service.FtpServerService
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject

data class ServerScreenState(
    val config: ServerConfig = ServerConfig(),
    val status: ServerStatus = ServerStatus.STOPPED,
    val errorMessage: String? = null,
    val servedFolder: String = "",
    val lanIp: String? = null,
    val publicIp: String? = null,
    val publicIpError: String? = null,
    val connections: List<ClientConnection> = emptyList(),
    val samples: List<SpeedSample> = emptyList(),
) {
    /**
     * Speed figures come from the sample list: current is the last sample, peak the largest,
     * average an integer mean. Samples of 100, 200 and 301 give an average of 200, and all three
     * figures are 0 with no samples.
     */
    val currentBps: Long get() = samples.lastOrNull()?.bytesPerSecond ?: 0L
    val peakBps: Long get() = samples.maxOfOrNull { it.bytesPerSecond } ?: 0L
    val avgBps: Long get() = if (samples.isEmpty()) 0L else samples.sumOf { it.bytesPerSecond } / samples.size
}

/**
 * The public address and its error sit together so that one update replaces both at once.
 */
private data class Addresses(val lanIp: String? = null, val publicIp: String? = null, val publicIpError: String? = null)

@HiltViewModel
class ServerViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsStore: SettingsStore,
    private val serverRepository: FtpServerRepository,
    private val networkSelector: NetworkInterfaceSelector,
) : ViewModel() {
    /**
     * Only the LAN address is known at start; the public fields stay null until a fetch finishes.
     */
    private val addresses = MutableStateFlow(Addresses(lanIp = networkSelector.lanIpv4()))

    /**
     * combine waits for all three sources to emit once, so until then collectors see the default
     * ServerScreenState. The served folder is recomputed from the config on every emission.
     */
    val state: StateFlow<ServerScreenState> =
        combine(settingsStore.config, serverRepository.runtime, addresses) { config, runtime, addr ->
            ServerScreenState(
                config, runtime.status, runtime.errorMessage, serverRepository.servedFolder(config),
                addr.lanIp, addr.publicIp, addr.publicIpError, runtime.connections, runtime.samples,
            )
        }.stateIn(viewModelScope, SharingStarted.Eagerly, ServerScreenState())

    /** Asks for the foreground service, which starts the server with the saved config. */
    fun startServer() {
        ContextCompat.startForegroundService(context, Intent(context, FtpServerService::class.java))
    }

    fun stopServer() {
        serverRepository.stop()
        context.stopService(Intent(context, FtpServerService::class.java))
    }

    fun saveConfig(config: ServerConfig) = settingsStore.saveConfig(config)

    /**
     * Replaces only the LAN address, leaving any public address or error as it was.
     */
    fun refreshLanIp() = addresses.update { it.copy(lanIp = networkSelector.lanIpv4()) }

    /** Fetches this device's public address from the address-echo URL in the settings. */
    fun refreshPublicIp() {
        viewModelScope.launch(Dispatchers.IO) {
            // Any failure, from a bad URL to a timeout or a rejected reply, becomes the result's
            // exception instead of escaping the coroutine.
            val result = runCatching {
                val connection = URL(settingsStore.publicIpUrl).openConnection() as HttpURLConnection
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                try {
                    val text = connection.inputStream.bufferedReader().readText().trim()
                    require(text.matches(Regex("[0-9a-fA-F.:]+"))) { "not an address: ${text.take(40)}" }
                    text
                } finally {
                    connection.disconnect()
                }
            }
            // Success sets the address and clears the error. Failure clears the address and stores
            // the message, or the exception's text when it has none.
            addresses.update {
                it.copy(publicIp = result.getOrNull(), publicIpError = result.exceptionOrNull()?.let { e -> e.message ?: e.toString() })
            }
        }
    }
}
