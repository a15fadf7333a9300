/*
 * Checks the client view model against a real Room database and a real FTP server. Profiles saved,
 * edited and deleted through the view model must come back unchanged from a fresh database handle
 * and view model. Connecting must succeed only with the right password on a listening port. Every
 * check polls with waitFor because the view model finishes its work asynchronously.
 */
package com.cynoria

import androidx.room.Room
import com.cynoria.data.local.AppDatabase
import com.cynoria.data.local.SettingsStore
import com.cynoria.data.repository.ConnectionProfileRepository
import com.cynoria.data.repository.FtpClientRepository
import com.cynoria.domain.model.ConnectionProfile
import com.cynoria.domain.usecase.ConnectClientUseCase
import com.cynoria.ui.client.ClientViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClientTest {
    @Before
    fun setUp() = TestHost.registerApp()

    /**
     * Every call opens the same file name, so a second db() sees the rows written through the
     * first.
     */
    private fun db() = Room.databaseBuilder(TestHost.app, AppDatabase::class.java, "t.db").build()

    /**
     * One FtpClientRepository instance is shared by the view model and its connect use case.
     */
    private fun model(db: AppDatabase) = FtpClientRepository().let {
        ClientViewModel(ConnectionProfileRepository(db.profileDao(), SettingsStore(TestHost.app)), it, ConnectClientUseCase(it))
    }

    @Test
    fun profilesAreEditedDeletedAndKept() {
        val db = db()
        val vm = model(db)
        val p = ConnectionProfile(name = "a", host = "h", username = "u", password = "p")
        vm.save(p)
        vm.save(p.copy(name = "b"))
        // Two saves of profiles without an id must give two rows, not one updated row.
        waitFor { vm.profiles.value.size == 2 }
        val (a, b) = vm.profiles.value
        val edited = listOf(a.copy(name = "c", port = 2))
        vm.save(edited[0])
        vm.delete(b)
        // This holds only if save with an existing id updates that row and delete removes b.
        waitFor { vm.profiles.value == edited }
        db.close()
        val again = model(db())
        waitFor { again.profiles.value == edited }
    }

    @Test
    fun connectsOnlyWithTheRightPasswordToAnOpenPort() {
        val host = FtpHost()
        val vm = model(db())
        // A wrong password and a port with nothing listening must each leave no connected profile
        // and set an error.
        for (bad in listOf(host.profile.copy(password = "no"), host.profile.copy(port = freePort()))) {
            vm.connect(bad)
            waitFor { vm.connecting.value == null }
            assertNull(vm.connectedProfile.value)
            checkNotNull(vm.error.value)
        }
        vm.connect(host.profile)
        waitFor { vm.connecting.value == null }
        assertEquals(host.profile, vm.connectedProfile.value)
        assertEquals("/", vm.startPath.value)
        assertNull(vm.error.value)
        host.server.stop()
    }
}
