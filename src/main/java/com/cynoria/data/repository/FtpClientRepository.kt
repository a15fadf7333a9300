/*
 * Holds the single FTP connection the file browser uses and runs each public command on it on the
 * IO dispatcher under a mutex. connect replaces any previous client with a newly logged-in one and
 * publishes its profile. The file commands go through session, which throws "Not connected" until
 * a connect has succeeded. disconnect closes the client and clears the profile.
 */
package com.cynoria.data.repository

import com.cynoria.domain.model.ConnectionProfile
import com.cynoria.domain.model.RemoteFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPReply
import java.io.IOException
import java.net.UnknownHostException
import java.time.Duration
import javax.inject.Inject
import javax.inject.Singleton

/** The file browser's FTP session (commons-net), one logged-in connection at a time. */
@Singleton
class FtpClientRepository @Inject constructor() {
    private val mutex = Mutex()
    private var client: FTPClient? = null

    private val _connectedProfile = MutableStateFlow<ConnectionProfile?>(null)
    val connectedProfile: StateFlow<ConnectionProfile?> = _connectedProfile.asStateFlow()

    /** Logs in with [profile] and returns the server's start folder. */
    suspend fun connect(profile: ConnectionProfile): String = io {
        client?.let { quietly(it) }
        val opened = open(profile)
        client = opened
        val start = opened.printWorkingDirectory() ?: "/"
        _connectedProfile.value = profile
        start
    }

    suspend fun list(path: String): List<RemoteFile> = session { ftp ->
        val entries = ftp.listFiles(path) ?: throw IOException(ftp.replyString.trim())
        if (!FTPReply.isPositiveCompletion(ftp.replyCode)) throw IOException(ftp.replyString.trim())
        // Drops the . and .. entries that some servers list; a missing timestamp becomes 0.
        entries.filter { it.name != "." && it.name != ".." }.map {
            RemoteFile(it.name, child(path, it.name), it.isDirectory, it.size, it.timestamp?.timeInMillis ?: 0L)
        }
    }

    suspend fun makeDirectory(path: String) = session { check(it, it.makeDirectory(path)) }

    suspend fun rename(from: String, to: String) = session { check(it, it.rename(from, to)) }

    suspend fun delete(file: RemoteFile) = session { deleteTree(it, file) }

    suspend fun disconnect() = io {
        client?.let { quietly(it) }
        client = null
        _connectedProfile.value = null
    }

    private fun deleteTree(ftp: FTPClient, file: RemoteFile) {
        // A file is deleted directly; a folder is emptied depth-first and then removed. The first
        // failing reply throws and stops the walk, and anything already deleted stays deleted.
        if (!file.isDirectory) return check(ftp, ftp.deleteFile(file.path))
        ftp.listFiles(file.path).filter { it.name != "." && it.name != ".." }.forEach {
            deleteTree(ftp, RemoteFile(it.name, child(file.path, it.name), it.isDirectory))
        }
        check(ftp, ftp.removeDirectory(file.path))
    }

    /**
     * Switches to Dispatchers.IO before taking the mutex, so blocking commons-net calls leave the
     * caller's thread and two commands never interleave on the one control connection. Mutex is
     * not reentrant, so a block must not call io again.
     */
    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { mutex.withLock { block() } }

    private suspend fun <T> session(block: (FTPClient) -> T): T = io {
        block(client ?: throw IOException("Not connected"))
    }

    companion object {
        /** A connected, logged-in client in passive binary mode; the transfer worker opens one per chunk. */
        fun open(profile: ConnectionProfile): FTPClient {
            val ftp = FTPClient()
            // Timeouts are in milliseconds: 10 s to connect, 20 s on data sockets, and 20 s on the
            // control socket. soTimeout is set after connect because it applies to the open
            // socket.
            ftp.connectTimeout = 10_000
            ftp.setDataTimeout(Duration.ofSeconds(20))
            ftp.controlEncoding = "UTF-8"
            try {
                ftp.connect(profile.host, profile.port)
                ftp.soTimeout = 20_000
                if (!FTPReply.isPositiveCompletion(ftp.replyCode)) throw IOException("Refused: ${ftp.replyString.trim()}")
                if (!ftp.login(profile.username, profile.password)) throw IOException("Login failed: ${ftp.replyString.trim()}")
                ftp.enterLocalPassiveMode()
                ftp.setFileType(FTP.BINARY_FILE_TYPE)
            } catch (e: UnknownHostException) {
                quietly(ftp)
                throw IOException("Unknown host: ${profile.host}", e)
            } catch (e: IOException) {
                quietly(ftp)
                throw e
            }
            return ftp
        }

        /**
         * Joins a folder and a name with exactly one slash: ("/", "a") gives "/a", and ("/pub",
         * "a") gives "/pub/a".
         */
        fun child(dir: String, name: String) = if (dir.endsWith("/")) "$dir$name" else "$dir/$name"

        private fun check(ftp: FTPClient, ok: Boolean) {
            if (!ok) throw IOException(ftp.replyString.trim())
        }

        /**
         * Logs out only while still connected and always disconnects, ignoring failures of either
         * step, so cleanup after an error cannot throw over the original exception.
         */
        private fun quietly(ftp: FTPClient) {
            runCatching { if (ftp.isConnected) ftp.logout() }
            runCatching { ftp.disconnect() }
        }
    }
}
