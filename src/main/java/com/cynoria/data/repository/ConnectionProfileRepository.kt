package com.cynoria.data.repository

import com.cynoria.data.local.ProfileDao
import com.cynoria.data.local.SettingsStore
import com.cynoria.domain.model.ConnectionProfile
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject
import javax.inject.Singleton

/** The saved connection profiles, kept in the app's database. */
@Singleton
class ConnectionProfileRepository @Inject constructor(
    private val dao: ProfileDao,
    private val settingsStore: SettingsStore,
) {
    val profiles: Flow<List<ConnectionProfile>> = dao.observeAll()

    /** The chunk count a new profile starts with: the one of the server config. */
    val defaultChunkCount: Int get() = settingsStore.config.value.chunkCount

    suspend fun get(id: Long): ConnectionProfile? = dao.get(id)

    /** Inserts a profile whose id is 0, updates the others; returns the id. */
    suspend fun save(profile: ConnectionProfile): Long = dao.upsert(profile).let { if (it == -1L) profile.id else it }

    suspend fun delete(profile: ConnectionProfile) = dao.delete(profile)
}
