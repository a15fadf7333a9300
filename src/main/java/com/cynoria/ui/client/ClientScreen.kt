/*
 * Shows the saved FTP profiles or, once a login has finished, the file browser for that session.
 * Displayed state comes from ClientViewModel flows; the only local state is the profile held by
 * the edit dialog, which Add or Edit sets and ProfileDialog turns into a copy passed to
 * viewModel.save. Connect, Delete and Save all go through the view model, and the list redraws
 * when its profiles flow emits.
 */
package com.cynoria.ui.client

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.hilt.navigation.compose.hiltViewModel
import com.cynoria.domain.model.ConnectionProfile
import com.cynoria.ui.components.RaycastButton
import com.cynoria.ui.components.RaycastButtonStyle
import com.cynoria.ui.components.RaycastCard
import com.cynoria.ui.theme.LocalRaycastColors
import com.cynoria.ui.theme.RaycastSpacing
import com.cynoria.ui.theme.RaycastType

@Composable
fun ClientScreen(viewModel: ClientViewModel = hiltViewModel()) {
    val connected by viewModel.connectedProfile.collectAsState()
    val startPath by viewModel.startPath.collectAsState()
    val connecting by viewModel.connecting.collectAsState()
    val profiles by viewModel.profiles.collectAsState()
    val error by viewModel.error.collectAsState()
    // Null hides the dialog; a profile with id 0 opens it in add mode, and any other id opens it
    // in edit mode.
    var editing by remember { mutableStateOf<ConnectionProfile?>(null) }
    val colors = LocalRaycastColors.current

    // It is copied into a local val because a delegated property cannot be smart-cast to non-null.
    val session = connected
    // Waits for the login to finish so the browser opens the server's start folder, not "/".
    if (session != null && connecting == null) {
        FileBrowserScreen(session, startPath, onDisconnected = {})
    } else {
        // Shown when there is no session, or while a login is still running.
        LazyColumn(
            modifier = Modifier.fillMaxSize().background(colors.surface),
            contentPadding = PaddingValues(RaycastSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(RaycastSpacing.md),
        ) {
            item {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("Profiles", style = RaycastType.headlineMedium.copy(color = colors.textPrimary), modifier = Modifier.weight(1f))
                    // A blank draft with id 0 and the repository's default chunk count; nothing is
                    // stored until Save.
                    RaycastButton(
                        "Add profile",
                        onClick = {
                            editing = ConnectionProfile(
                                name = "",
                                host = "",
                                port = 21,
                                username = "",
                                password = "",
                                chunkCount = viewModel.defaultChunkCount,
                            )
                        },
                        style = RaycastButtonStyle.Secondary,
                    )
                }
            }
            // Same local copy as session, so message is a non-null String inside the item.
            val message = error
            if (message != null) {
                item {
                    // Tapping the message clears it through clearError.
                    Text(
                        message,
                        style = RaycastType.bodySmall.copy(color = colors.accentStart),
                        modifier = Modifier.fillMaxWidth().clickable(onClick = viewModel::clearError),
                    )
                }
            }
            // Rows are keyed by the database id, the primary key, so each row has a distinct key
            // and its item state follows the profile when the list changes.
            items(profiles, key = { it.id }) { profile ->
                RaycastCard(Modifier.fillMaxWidth()) {
                    Column(verticalArrangement = Arrangement.spacedBy(RaycastSpacing.xs)) {
                        Text(profile.name, style = RaycastType.titleSmall.copy(color = colors.textPrimary))
                        Text("${profile.host}:${profile.port}", style = RaycastType.labelMono.copy(color = colors.textSecondary))
                        Text(profile.username, style = RaycastType.metaMono.copy(color = colors.textTertiary))
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.sm),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Only the profile being logged in shows Connecting…; while any login
                            // runs, every Connect button is disabled, matching the guard in
                            // ClientViewModel.connect.
                            RaycastButton(
                                if (connecting == profile.id) "Connecting…" else "Connect",
                                onClick = { viewModel.connect(profile) },
                                enabled = connecting == null,
                            )
                            // Opens the dialog on this exact profile, so the saved copy keeps its
                            // id.
                            RaycastButton(
                                "Edit",
                                onClick = { editing = profile },
                                style = RaycastButtonStyle.Ghost,
                                leading = ClientScreenIcons.editIcon,
                            )
                            // Deletes at once, with no confirmation step.
                            RaycastButton(
                                "Delete",
                                onClick = { viewModel.delete(profile) },
                                style = RaycastButtonStyle.Ghost,
                                leading = ClientScreenIcons.deleteIcon,
                            )
                        }
                    }
                }
            }
        }
    }

    // Drawn outside the if/else, so the dialog sits over the profile list; onSave also clears
    // editing to close it.
    editing?.let { profile ->
        ProfileDialog(
            profile = profile,
            onDismiss = { editing = null },
            onSave = {
                viewModel.save(it)
                editing = null
            },
        )
    }
}

/**
 * Edits a copy of profile: each field is held as text state, and Save trims and parses it back
 * into profile.copy, keeping the id. Cancel and outside taps call onDismiss without saving.
 */
@Composable
private fun ProfileDialog(
    profile: ConnectionProfile,
    onDismiss: () -> Unit,
    onSave: (ConnectionProfile) -> Unit,
) {
    // Keyed on profile, so opening the dialog for a different profile restarts every field from
    // that profile rather than keeping text typed for the previous one.
    var name by remember(profile) { mutableStateOf(profile.name) }
    var host by remember(profile) { mutableStateOf(profile.host) }
    var port by remember(profile) { mutableStateOf(profile.port.toString()) }
    var username by remember(profile) { mutableStateOf(profile.username) }
    var password by remember(profile) { mutableStateOf(profile.password) }
    var chunkCount by remember(profile) { mutableStateOf(profile.chunkCount.toString()) }
    // This is only a keyboard hint: any text can still be typed, so Save must parse it.
    val number = KeyboardOptions(keyboardType = KeyboardType.Number)

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (profile.id == 0L) "Add profile" else "Edit profile") },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(RaycastSpacing.sm),
            ) {
                // Name and host are trimmed on Save; username and password are saved exactly as
                // typed.
                OutlinedTextField(name, { name = it }, label = { Text("Name") }, singleLine = true)
                OutlinedTextField(host, { host = it }, label = { Text("Host") }, singleLine = true)
                // Port text is checked only on Save: "2121" becomes 2121, while "70000" falls
                // outside 1..65535 and "ftp" fails to parse, so in both cases the old port stays.
                OutlinedTextField(port, { port = it }, label = { Text("Port") }, singleLine = true, keyboardOptions = number)
                OutlinedTextField(username, { username = it }, label = { Text("Username") }, singleLine = true)
                OutlinedTextField(
                    password,
                    { password = it },
                    label = { Text("Password") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                )
                // Parsed on Save like port: "8" gives 8, but "0", "-2" or "many" keep the previous
                // chunk count.
                OutlinedTextField(chunkCount, { chunkCount = it }, label = { Text("Chunk count") }, singleLine = true, keyboardOptions = number)
            }
        },
        confirmButton = {
            RaycastButton(
                "Save",
                onClick = {
                    onSave(
                        profile.copy(
                            name = name.trim(),
                            host = host.trim(),
                            // A field that does not parse to a usable number keeps its old value.
                            port = port.trim().toIntOrNull()?.takeIf { it in 1..65535 } ?: profile.port,
                            username = username,
                            password = password,
                            chunkCount = chunkCount.trim().toIntOrNull()?.takeIf { it > 0 } ?: profile.chunkCount,
                        ),
                    )
                },
            )
        },
        dismissButton = { RaycastButton("Cancel", onClick = onDismiss, style = RaycastButtonStyle.Ghost) },
    )
}
