/*
 * Backs ClientScreen with saved profiles, the repository's current session, the start folder of
 * the last successful login, the id of the profile being logged in and the last error. connect()
 * sets that id, runs ConnectClientUseCase in viewModelScope and clears it after either outcome;
 * save and delete hand off to the repository in the same scope.
 */
package com.cynoria.ui.client

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynoria.data.repository.ConnectionProfileRepository
import com.cynoria.data.repository.FtpClientRepository
import com.cynoria.domain.model.ConnectionProfile
import com.cynoria.domain.usecase.ConnectClientUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class ClientViewModel @Inject constructor(
    private val profileRepo: ConnectionProfileRepository,
    private val clientRepo: FtpClientRepository,
    private val connectUseCase: ConnectClientUseCase,
) : ViewModel() {

    /**
     * Eagerly starts collecting when the view model is built; the list is empty until the
     * repository first emits.
     */
    val profiles: StateFlow<List<ConnectionProfile>> =
        profileRepo.profiles.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val connectedProfile: StateFlow<ConnectionProfile?> = clientRepo.connectedProfile

    /**
     * Stays at "/" until a login succeeds, and a failed login leaves the previous value.
     */
    private val _startPath = MutableStateFlow("/")
    val startPath: StateFlow<String> = _startPath.asStateFlow()

    private val _connecting = MutableStateFlow<Long?>(null)
    val connecting: StateFlow<Long?> = _connecting.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    val defaultChunkCount: Int get() = profileRepo.defaultChunkCount

    fun save(profile: ConnectionProfile) {
        viewModelScope.launch { profileRepo.save(profile) }
    }

    fun delete(profile: ConnectionProfile) {
        viewModelScope.launch { profileRepo.delete(profile) }
    }

    fun connect(profile: ConnectionProfile) {
        // One login at a time: the repository holds a single session.
        if (_connecting.value != null) return
        // Set before launching, so a second tap in the same frame already sees the busy id and
        // returns.
        _connecting.value = profile.id
        _error.value = null
        viewModelScope.launch {
            connectUseCase(profile)
                .onSuccess { _startPath.value = it }
                .onFailure { _error.value = it.message ?: "Connection failed" }
            // Cleared after either outcome; ClientScreen then shows the browser if
            // connectedProfile holds a session.
            _connecting.value = null
        }
    }

    fun clearError() {
        _error.value = null
    }
}
