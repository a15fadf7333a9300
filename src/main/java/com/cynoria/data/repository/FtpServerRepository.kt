/*
 * Runs an embedded Apache FtpServer that shares one device folder and reports its state through
 * runtime. start stops any earlier server, builds a new one from a ServerConfig with its users, a
 * listener, an optional FTPS certificate and two hooks, and then launches a sampler that turns a
 * byte counter into one throughput sample each second. ConnectionTracker keeps the client list in
 * runtime in step with session events, and the files that CountingView hands out add their reads
 * and writes to bytesMoved. start and stop are synchronized on the repository, and stop closes
 * open data connections before stopping the server.
 */
package com.cynoria.data.repository

import android.content.Context
import android.os.Environment
import com.cynoria.domain.model.ServerConfig
import com.cynoria.domain.model.SpeedSample
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.ConnectionConfigFactory
import org.apache.ftpserver.DataConnectionConfigurationFactory
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory
import org.apache.ftpserver.impl.DefaultFtpServer
import org.apache.ftpserver.ftplet.Authority
import org.apache.ftpserver.ftplet.DataConnectionFactory
import org.apache.ftpserver.ftplet.DefaultFtplet
import org.apache.ftpserver.ftplet.FileSystemFactory
import org.apache.ftpserver.ftplet.FileSystemView
import org.apache.ftpserver.ftplet.FtpFile
import org.apache.ftpserver.ftplet.FtpRequest
import org.apache.ftpserver.ftplet.FtpSession
import org.apache.ftpserver.ftplet.FtpletResult
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.ssl.SslConfigurationFactory
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import java.io.File
import java.io.FilterInputStream
import java.io.FilterOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.util.Date
import java.util.concurrent.atomic.AtomicLong
import javax.inject.Inject
import javax.inject.Singleton

enum class ServerStatus { STOPPED, RUNNING, ERROR }

/** A client connected to the server now; [user] is null until it logs in. */
data class ClientConnection(val id: String, val address: String, val user: String?)

/** What the running server reports: status, the reason of an error, its clients and its throughput. */
data class ServerRuntime(
    val status: ServerStatus = ServerStatus.STOPPED,
    val errorMessage: String? = null,
    val connections: List<ClientConnection> = emptyList(),
    val samples: List<SpeedSample> = emptyList(),
)

/** Runs the FTP server (Apache FtpServer) that shares a folder of this device. */
@Singleton
class FtpServerRepository @Inject constructor(@ApplicationContext private val context: Context) {
    private val _runtime = MutableStateFlow(ServerRuntime())
    val runtime: StateFlow<ServerRuntime> = _runtime.asStateFlow()

    /**
     * SupervisorJob keeps a failed sampler from cancelling the scope, so a later start can still
     * launch one; nothing in the repository cancels the scope itself.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Bytes read or written since the last sample; it is shared by the server's transfer threads
     * and the sampler, so it must be atomic.
     */
    private val bytesMoved = AtomicLong()
    private var server: FtpServer? = null
    private var sampler: Job? = null

    /** The folder [config] serves: the picked one, or the device's shared storage. */
    fun servedFolder(config: ServerConfig): String =
        config.rootPath.ifEmpty { Environment.getExternalStorageDirectory().absolutePath }

    @Synchronized
    fun start(config: ServerConfig) {
        // Stopping first releases the port and the sampler of any previous run before the new
        // server binds.
        stop()
        val started = try {
            buildServer(config).also { it.start() }
        } catch (e: Exception) {
            // Walks the cause chain and keeps only non-null messages; for example, "bind failed"
            // caused by an exception with no message, which in turn was caused by "in use", gives
            // "bind failed: in use".
            val reason = generateSequence<Throwable>(e) { it.cause }.mapNotNull { it.message }.joinToString(": ")
            _runtime.value = ServerRuntime(ServerStatus.ERROR, reason)
            return
        }
        server = started
        // The counter is reset so the first sample counts only bytes moved by this run.
        bytesMoved.set(0)
        _runtime.value = ServerRuntime(ServerStatus.RUNNING)
        sampler = scope.launch {
            while (isActive) {
                // Each tick swaps the counter to 0 and keeps its old value, so a sample holds
                // roughly the last second's bytes. takeLast keeps the newest 60 samples, so the
                // 61st sample pushes out the oldest.
                delay(1000)
                val sample = SpeedSample(bytesMoved.getAndSet(0))
                _runtime.update { it.copy(samples = (it.samples + sample).takeLast(MAX_SAMPLES)) }
            }
        }
    }

    @Synchronized
    fun stop() {
        sampler?.cancel()
        sampler = null
        // Apache FtpServer lets a running transfer finish after stop(): cut the data connections first.
        // (Not through FtpIoSession.getDataConnection(), which waits for the session's running command.)
        (server as? DefaultFtpServer)?.serverContext?.listeners?.values?.flatMap { it.activeSessions }?.forEach {
            (it.getAttribute("org.apache.ftpserver.data-connection") as? DataConnectionFactory)?.closeDataConnection()
        }
        server?.stop()
        server = null
        // Only a RUNNING state is reset to the default, so an ERROR left by a failed start stays
        // visible, and stopping an already stopped server changes nothing.
        if (_runtime.value.status == ServerStatus.RUNNING) _runtime.value = ServerRuntime()
    }

    private fun buildServer(config: ServerConfig): FtpServer {
        val home = servedFolder(config)
        val users = PropertiesUserManagerFactory().apply { passwordEncryptor = ClearTextPasswordEncryptor() }
            .createUserManager()
        // WritePermission lets the configured user change files under home; without an authority
        // like this, the user could only read.
        users.save(BaseUser().apply {
            name = config.username
            password = config.password
            homeDirectory = home
            authorities = listOf<Authority>(WritePermission())
        })
        // The anonymous user has no password and no authorities, so it can only read, and it can
        // log in only because the connection config below enables anonymous login.
        if (config.anonymous) users.save(BaseUser().apply { name = "anonymous"; homeDirectory = home })

        val listener = ListenerFactory().apply {
            port = config.port
            // The passive range is given as a string; for example, a start of 50000 and an end of
            // 50100 give "50000-50100", and clients open their data connections to a port in that
            // range.
            dataConnectionConfiguration = DataConnectionConfigurationFactory()
                .apply { passivePorts = "${config.pasvPortStart}-${config.pasvPortEnd}" }
                .createDataConnectionConfiguration()
            if (config.ftps) {
                sslConfiguration = SslConfigurationFactory().apply {
                    setKeystoreFile(keystore())
                    setKeystorePassword(KEYSTORE_PASSWORD)
                    setKeystoreType("PKCS12")
                }.createSslConfiguration()
                // Explicit FTPS: the client connects in plain text on the normal port and upgrades
                // with AUTH TLS, instead of using TLS from the first byte.
                isImplicitSsl = false
            }
        }.createListener()

        return FtpServerFactory().apply {
            userManager = users
            addListener("default", listener)
            connectionConfig = ConnectionConfigFactory().apply {
                maxLogins = config.maxConnections
                isAnonymousLoginEnabled = config.anonymous
            }.createConnectionConfig()
            // Each user's native view is wrapped in CountingView, so transfers through the files
            // it returns feed bytesMoved.
            fileSystem = NativeFileSystemFactory().let { native ->
                FileSystemFactory { user -> CountingView(native.createFileSystemView(user)) }
            }
            ftplets = hashMapOf("connections" to ConnectionTracker())
        }.createServer()
    }

    /** The self-signed certificate of FTPS, made once and kept in the app's files. */
    private fun keystore(): File {
        // An existing file is reused, so the certificate stays the same across restarts until the
        // file is removed.
        val file = File(context.filesDir, "ftps-keystore.p12")
        if (file.exists()) return file
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val name = X500Name("CN=CynoRia")
        val now = System.currentTimeMillis()
        // The certificate is self-signed: subject and issuer are the same name, the serial is the
        // current time in milliseconds, validity runs from one day back to 3650 days ahead, and
        // the private key signs with SHA256withRSA.
        val holder = JcaX509v3CertificateBuilder(
            name, BigInteger.valueOf(now), Date(now - 86_400_000L), Date(now + 3650L * 86_400_000L), name, keys.public,
        ).build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private))
        val certificate = JcaX509CertificateConverter().getCertificate(holder)
        // load(null, null) initializes an empty PKCS12 store, which must be done before any entry
        // is set.
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        store.setKeyEntry("cynoria", keys.private, KEYSTORE_PASSWORD.toCharArray(), arrayOf(certificate))
        file.outputStream().use { store.store(it, KEYSTORE_PASSWORD.toCharArray()) }
        return file
    }

    /** Keeps [ServerRuntime.connections] in step with the server's own session events. */
    private inner class ConnectionTracker : DefaultFtplet() {
        override fun onConnect(session: FtpSession): FtpletResult {
            // Strips the slash that the address's text starts with when it has no host name; user
            // stays null until onLogin fills it in.
            val connection = ClientConnection(session.sessionId.toString(), session.clientAddress.toString().removePrefix("/"), null)
            // update retries its compare-and-set, so events from several sessions arriving at once
            // do not overwrite each other.
            _runtime.update { it.copy(connections = it.connections + connection) }
            return FtpletResult.DEFAULT
        }

        override fun onLogin(session: FtpSession, request: FtpRequest): FtpletResult {
            val id = session.sessionId.toString()
            // The entry is matched by session id and gets the logged-in user's name; if no entry
            // has that id, the list is unchanged.
            _runtime.update { rt ->
                rt.copy(connections = rt.connections.map { if (it.id == id) it.copy(user = session.user?.name) else it })
            }
            return FtpletResult.DEFAULT
        }

        override fun onDisconnect(session: FtpSession): FtpletResult {
            val id = session.sessionId.toString()
            _runtime.update { rt -> rt.copy(connections = rt.connections.filterNot { it.id == id }) }
            return FtpletResult.DEFAULT
        }
    }

    /** Counts the bytes read from and written to served files, for the throughput samples. */
    private inner class CountingView(private val view: FileSystemView) : FileSystemView by view {
        /**
         * Only the methods that hand out files are overridden; every other view method goes to the
         * wrapped view through delegation.
         */
        override fun getHomeDirectory(): FtpFile = CountingFile(view.homeDirectory)
        override fun getWorkingDirectory(): FtpFile = CountingFile(view.workingDirectory)
        override fun getFile(file: String): FtpFile = CountingFile(view.getFile(file))
    }

    private inner class CountingFile(private val file: FtpFile) : FtpFile by file {
        // The native file casts the destination to its own class, so it gets the unwrapped one.
        override fun move(destination: FtpFile): Boolean = file.move((destination as? CountingFile)?.file ?: destination)

        override fun createInputStream(offset: Long): InputStream = object : FilterInputStream(file.createInputStream(offset)) {
            // Counts only bytes actually returned, so -1 at end of stream and zero-length reads
            // add nothing.
            override fun read(): Int = super.read().also { if (it >= 0) bytesMoved.incrementAndGet() }
            override fun read(b: ByteArray, off: Int, len: Int): Int =
                super.read(b, off, len).also { if (it > 0) bytesMoved.addAndGet(it.toLong()) }
        }

        override fun createOutputStream(offset: Long): OutputStream = object : FilterOutputStream(file.createOutputStream(offset)) {
            override fun write(b: Int) = out.write(b).also { bytesMoved.incrementAndGet() }
            // Writes the whole array straight to out and counts len once. This bypasses
            // FilterOutputStream's array write, which would call write(Int) per byte and count
            // each byte a second time.
            override fun write(b: ByteArray, off: Int, len: Int) = out.write(b, off, len).also { bytesMoved.addAndGet(len.toLong()) }
        }
    }

    private companion object {
        /**
         * At one sample per second, 60 samples cover the last minute of throughput.
         */
        const val MAX_SAMPLES = 60
        const val KEYSTORE_PASSWORD = "cynoria-ftps"
    }
}
