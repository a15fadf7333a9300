/*
 * Builds the server control screen: a header with a theme toggle, an all-files access banner when
 * needed, a status card with addresses and start or stop, a throughput graph, the connected
 * clients and a collapsible configuration form. ServerScreen collects ServerViewModel's state once
 * and hands the State on to each list item. Remembered flags track which cards are expanded and
 * whether all-files access is granted. A lifecycle observer rechecks that grant on every resume.
 * ConfigForm edits its own copy of the saved config and passes all field states, with onApply, to
 * SaveConfigAction for the Save button.
 */
package com.cynoria.ui.server

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BrightnessAuto
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.cynoria.R
import com.cynoria.data.repository.ServerStatus
import com.cynoria.domain.model.ServerConfig
import com.cynoria.ui.components.RaycastButton
import com.cynoria.ui.components.RaycastButtonStyle
import com.cynoria.ui.components.RaycastCard
import com.cynoria.ui.components.StatusPill
import com.cynoria.ui.components.StatusPillState
import com.cynoria.ui.components.ThroughputGraph
import com.cynoria.ui.theme.LocalRaycastColors
import com.cynoria.ui.theme.RaycastSpacing
import com.cynoria.ui.theme.RaycastType
import com.cynoria.ui.theme.ThemePreference

/**
 * Top-level lambdas are created once and shared by every caller; null contentDescription hides the
 * icon from screen readers.
 */
private val stopIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Stop, null, modifier = Modifier.size(16.dp))
}

private val startIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.PlayArrow, null, modifier = Modifier.size(16.dp))
}

/**
 * themePreference picks the header icon. onToggleTheme is called by the header's icon button, and
 * viewModel supplies the state and every server action.
 */
@Composable
fun ServerScreen(
    themePreference: ThemePreference,
    onToggleTheme: () -> Unit,
    viewModel: ServerViewModel = hiltViewModel(),
) {
    val colors = LocalRaycastColors.current
    // This is the State object, not a snapshot. The item helpers below receive it, so each item
    // reads the current value when it composes.
    val state = viewModel.state.collectAsState()
    // Both expansion flags are plain remember state, so they reset when the screen leaves
    // composition.
    val qrExpanded = remember { mutableStateOf(false) }
    val configExpanded = remember { mutableStateOf(false) }
    // Passed to the banner item and cleared on each resume.
    val awaitingPermissionReturn = remember { mutableStateOf(false) }
    // Read once at first composition; after that, only the resume observer below updates it.
    val hasAllFilesAccess = remember { mutableStateOf(checkAllFilesAccess()) }

    // Coming back from the settings screen resumes the activity, so the grant is re-read then.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so a new owner gets a fresh observer. The last expression has to be
    // the dispose result, built here by LifecycleObserverDisposable from the owner and the
    // observer.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Each resume rechecks the grant, whether or not the user actually visited the
                // settings screen.
                hasAllFilesAccess.value = checkAllFilesAccess()
                awaitingPermissionReturn.value = false
            }
        }
        // A new observer is brought up to the owner's current state, so when the screen is already
        // resumed, ON_RESUME arrives at once and the grant is checked right away.
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // Always false below Android 11, since checkAllFilesAccess counts that case as granted.
    val showAccessBanner = !hasAllFilesAccess.value
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(colors.canvas),
        contentPadding = PaddingValues(RaycastSpacing.lg),
        verticalArrangement = Arrangement.spacedBy(RaycastSpacing.md),
    ) {
        // Each item helper returns content that is invoked with this LazyItemScope.
        item { ServerHeaderItem(themePreference, onToggleTheme)(this) }
        if (showAccessBanner) {
            // The banner item is composed only while access is missing. Once a resume finds the
            // grant, the item drops out of the list.
            item { AllFilesAccessItem(awaitingPermissionReturn)(this) }
        }
        // qrExpanded goes in as the MutableState, so the card's QR toggle can flip it.
        item { StatusHeroItem(state, viewModel, qrExpanded)(this) }
        item { ThroughputItem(state)(this) }
        item { ConnectionsItem(state)(this) }
        // The config card gets its own expansion flag and the view model for applying a new
        // config.
        item { ConfigItem(configExpanded, state, viewModel)(this) }
    }
}

/** Below Android 11 there is no all-files access to grant, so it counts as granted. */
private fun checkAllFilesAccess(): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager()

/**
 * Shows the app name and tagline from string resources, with the theme button at the end.
 */
@Composable
internal fun ServerHeader(themePreference: ThemePreference, onToggleTheme: () -> Unit) {
    val colors = LocalRaycastColors.current
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(stringResource(R.string.app_name), style = RaycastType.displayLarge, color = colors.textPrimary)
            Text(stringResource(R.string.tagline), style = RaycastType.bodyMedium, color = colors.textSecondary)
        }
        // Flipping the preference is left to the caller; this button only reports the tap.
        IconButton(onClick = onToggleTheme) {
            // The when covers all three preferences, so the icon always matches the current one.
            Icon(
                when (themePreference) {
                    ThemePreference.SYSTEM -> Icons.Filled.BrightnessAuto
                    ThemePreference.LIGHT -> Icons.Filled.LightMode
                    ThemePreference.DARK -> Icons.Filled.DarkMode
                },
                contentDescription = "Theme: ${themePreference.name}",
                tint = colors.textSecondary,
            )
        }
    }
}

/**
 * Keeps no state. Every action is a callback, and qrExpanded comes from the caller.
 */
@Composable
internal fun StatusHeroCard(
    state: ServerScreenState,
    onStart: () -> Unit,
    onStop: () -> Unit,
    onRefreshPublic: () -> Unit,
    onRefreshLan: () -> Unit,
    qrExpanded: Boolean,
    onToggleQr: () -> Unit,
) {
    val colors = LocalRaycastColors.current
    RaycastCard(Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(RaycastSpacing.sm)) {
            // Every status other than RUNNING and ERROR shows as Stopped.
            when (state.status) {
                ServerStatus.RUNNING -> StatusPill(StatusPillState.Running, "Running")
                ServerStatus.ERROR -> StatusPill(StatusPillState.Error, "Error")
                else -> StatusPill(StatusPillState.Stopped, "Stopped")
            }
            // Shown only when the state carries an error message.
            state.errorMessage?.let {
                Text(it, style = RaycastType.bodySmall, color = colors.accentStart)
            }
            // The port comes from the saved config, so it shows even while the server is stopped.
            // With no LAN IP, the row reads "LAN  —:" followed by the port.
            AddressRow("LAN  ${state.lanIp ?: "—"}:${state.config.port}", "Refresh LAN", onRefreshLan)
            AddressRow(
                "Public  " + (state.publicIp ?: state.publicIpError?.let { "failed: $it" } ?: "—"),
                "Refresh public",
                onRefreshPublic,
            )
            Text("Serving ${state.servedFolder}", style = RaycastType.metaMono, color = colors.textSecondary)
            Row(horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.sm)) {
                // Only RUNNING offers Stop, so an ERROR state shows Start.
                if (state.status == ServerStatus.RUNNING) {
                    RaycastButton("Stop", onClick = onStop, style = RaycastButtonStyle.Destructive, leading = stopIcon)
                } else {
                    RaycastButton("Start", onClick = onStart, style = RaycastButtonStyle.Primary, leading = startIcon)
                }
                RaycastButton("QR", onClick = onToggleQr, style = RaycastButtonStyle.Secondary)
            }
            // AnimatedVisibility composes the QR content only while it is visible or animating
            // out. The returned content is invoked with its AnimatedVisibilityScope.
            AnimatedVisibility(visible = qrExpanded) { QrCodeVisibility(state)(this) }
        }
    }
}

/**
 * weight(1f) lets the address take the free width, so the refresh button stays at the right end.
 */
@Composable
private fun AddressRow(text: String, refreshLabel: String, onRefresh: () -> Unit) {
    val colors = LocalRaycastColors.current
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(text, style = RaycastType.labelMono, color = colors.textPrimary, modifier = Modifier.weight(1f))
        RaycastButton(refreshLabel, onClick = onRefresh, style = RaycastButtonStyle.Ghost)
    }
}

/**
 * Passes the samples and the current, peak and average rates to ThroughputGraph, at a fixed height
 * of 120dp.
 */
@Composable
internal fun ThroughputCard(state: ServerScreenState) {
    val colors = LocalRaycastColors.current
    RaycastCard(Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(RaycastSpacing.sm)) {
            Text("THROUGHPUT", style = RaycastType.labelMono, color = colors.textSecondary)
            ThroughputGraph(
                state.samples,
                state.currentBps,
                state.peakBps,
                state.avgBps,
                Modifier.fillMaxWidth().height(120.dp),
            )
        }
    }
}

/**
 * The clients are drawn with forEach inside one list item, so all of them compose at once rather
 * than lazily.
 */
@Composable
internal fun ConnectionsCard(state: ServerScreenState) {
    val colors = LocalRaycastColors.current
    RaycastCard(Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(RaycastSpacing.xs)) {
            // The header count is the size of the connections list, so it reads 0 alongside the
            // placeholder below.
            Text("CONNECTIONS ${state.connections.size}", style = RaycastType.labelMono, color = colors.textSecondary)
            if (state.connections.isEmpty()) {
                Text("No clients connected", style = RaycastType.bodyMedium, color = colors.textTertiary)
            }
            // Each line shows the client address, then the user name, or "(not logged in)" while
            // the user is null.
            state.connections.forEach { c ->
                Text(
                    "${c.address}  ${c.user ?: "(not logged in)"}",
                    style = RaycastType.metaMono,
                    color = colors.textPrimary,
                )
            }
        }
    }
}

/**
 * The header row toggles expansion. The form itself is composed only while expanded.
 */
@Composable
internal fun ConfigSection(
    expanded: Boolean,
    onToggle: () -> Unit,
    state: ServerScreenState,
    onApply: (ServerConfig) -> Unit,
) {
    val colors = LocalRaycastColors.current
    RaycastCard(Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(RaycastSpacing.sm)) {
            Row(
                Modifier.fillMaxWidth().clickable(onClick = onToggle),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "CONFIGURATION",
                    style = RaycastType.labelMono,
                    color = colors.textSecondary,
                    modifier = Modifier.weight(1f),
                )
                Icon(
                    if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                    null,
                    Modifier.size(18.dp),
                    tint = colors.textTertiary,
                )
            }
            // Collapsing removes ConfigForm from composition, which discards its remembered field
            // states and any unsaved edits.
            if (expanded) ConfigForm(state, onApply)
        }
    }
}

/**
 * The form states are keyed on the saved config, so a new config from the view model resets any
 * unsaved edits.
 */
@Composable
private fun ConfigForm(state: ServerScreenState, onApply: (ServerConfig) -> Unit) {
    val colors = LocalRaycastColors.current
    // The context is needed for the content resolver and is handed to the Revert and Save actions.
    val context = LocalContext.current
    // Every field state is keyed on cfg, so a new saved config from the view model rebuilds all of
    // them.
    val cfg = state.config
    // Numbers are held as text so the field can show partial or invalid input while the user
    // types.
    val portState = remember(cfg) { mutableStateOf(cfg.port.toString()) }
    val usernameState = remember(cfg) { mutableStateOf(cfg.username) }
    val passwordState = remember(cfg) { mutableStateOf(cfg.password) }
    val rootUriState = remember(cfg) { mutableStateOf(cfg.rootUri) }
    val rootPathState = remember(cfg) { mutableStateOf(cfg.rootPath) }
    val pasvStartState = remember(cfg) { mutableStateOf(cfg.pasvPortStart.toString()) }
    val pasvEndState = remember(cfg) { mutableStateOf(cfg.pasvPortEnd.toString()) }
    // Held as floats because Slider works in floats.
    val maxConnState = remember(cfg) { mutableStateOf(cfg.maxConnections.toFloat()) }
    val chunkCountState = remember(cfg) { mutableStateOf(cfg.chunkCount.toFloat()) }
    val ftpsState = remember(cfg) { mutableStateOf(cfg.ftps) }
    val anonState = remember(cfg) { mutableStateOf(cfg.anonymous) }

    // OpenDocumentTree lets the user pick a folder, and yields null on cancel, in which case
    // nothing changes.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri != null) {
            // The grant keeps the tree readable after a restart; some providers refuse it.
            runCatching {
                // Both read and write are requested, so the server can both serve and store files
                // in the tree.
                context.contentResolver.takePersistableUriPermission(
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                )
            }
            // The URI and a file-system path are both written, and the path also becomes the label
            // of the folder row below.
            writeConfigRootUri(rootUriState, uri.toString())
            writeConfigRootPath(rootPathState, treeUriToPath(uri))
        }
    }

    // Each handler wraps its own state, so an edit changes only that field.
    ConfigTextField("Port", portState.value, PortChangeHandler(portState))
    ConfigTextField("Username", usernameState.value, UsernameChangeHandler(usernameState))
    ConfigTextField("Password", passwordState.value, PasswordChangeHandler(passwordState))
    ConfigTextField("Passive start", pasvStartState.value, PasvStartChangeHandler(pasvStartState))
    ConfigTextField("Passive end", pasvEndState.value, PasvEndChangeHandler(pasvEndState))

    ConfigLabelRow("Max connections") {
        Text("${maxConnState.value.toInt()}", style = RaycastType.labelMono, color = colors.textPrimary)
    }
    // The slider range is 1 to 20 connections, with no steps; the label above shows the truncated
    // whole number.
    Slider(
        value = maxConnState.value,
        onValueChange = MaxConnectionsChangeHandler(maxConnState),
        valueRange = 1f..20f,
    )
    ConfigLabelRow("Chunk count") {
        Text("${chunkCountState.value.toInt()}", style = RaycastType.labelMono, color = colors.textPrimary)
    }
    // The chunk count ranges from 1 to 8, shown the same truncated way.
    Slider(
        value = chunkCountState.value,
        onValueChange = ChunkCountChangeHandler(chunkCountState),
        valueRange = 1f..8f,
    )

    // The row helpers return content lambdas, which are called at once inside the trailing slot.
    ConfigLabelRow("FTPS (explicit TLS)") { FtpsSwitchRow(ftpsState)() }
    ConfigLabelRow("Anonymous login") { AnonSwitchRow(anonState)() }
    // Shows the chosen folder's path, or "Default folder" while rootPath is empty.
    ConfigLabelRow(rootPathState.value.ifEmpty { "Default folder" }) {
        // PickDirectoryAction gets the launcher, so the folder tree picker above opens from this
        // button.
        IconButton(onClick = PickDirectoryAction(launcher)) { FolderIconContent(colors)() }
    }

    Row(horizontalArrangement = Arrangement.spacedBy(RaycastSpacing.sm)) {
        // Revert gets only the context and the two root-folder states, so it has no access to the
        // other fields.
        RaycastButton(
            "Revert",
            onClick = RevertRootFolder(context, rootUriState, rootPathState),
            style = RaycastButtonStyle.Secondary,
        )
        // Save gets the current screen state, onApply, the context and all eleven field states.
        RaycastButton(
            "Save",
            onClick = SaveConfigAction(
                state, onApply, context,
                portState, usernameState, passwordState, rootUriState, rootPathState,
                pasvStartState, pasvEndState, maxConnState, chunkCountState, ftpsState, anonState,
            ),
            style = RaycastButtonStyle.Primary,
        )
    }
}

/**
 * A single-line, full-width field with its label inside, fed by a value and a handler from
 * ConfigForm.
 */
@Composable
private fun ConfigTextField(label: String, value: String, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * The label takes the free width through weight, which keeps the trailing control at the right
 * edge.
 */
@Composable
private fun ConfigLabelRow(label: String, trailing: @Composable () -> Unit) {
    val colors = LocalRaycastColors.current
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, style = RaycastType.bodyMedium, color = colors.textPrimary, modifier = Modifier.weight(1f))
        trailing()
    }
}

/**
 * "primary:Some/Dir" is on the primary volume, "XXXX-XXXX:Dir" on the volume mounted under
 * /storage/XXXX-XXXX.
 */
internal fun treeUriToPath(uri: Uri): String {
    // The tree document id has the form volume:relative-path.
    val docId = DocumentsContract.getTreeDocumentId(uri)
    val volume = docId.substringBefore(':')
    val relative = docId.substringAfter(':', "")
    // For "primary:Some/Dir", base is the primary storage path and the result is that path plus
    // "/Some/Dir". For "XXXX-XXXX:Dir", the result is "/storage/XXXX-XXXX/Dir".
    val base = if (volume == "primary") Environment.getExternalStorageDirectory().path else "/storage/$volume"
    // An empty relative part gives the volume root. So does an id with no colon, whose whole text
    // is then taken as the volume.
    return if (relative.isEmpty()) base else "$base/$relative"
}

/**
 * Warns that the server cannot see the shared folder without all-files access, and offers a button
 * to grant it.
 */
@Composable
internal fun AllFilesAccessBanner(onOpenSettings: () -> Unit) {
    val colors = LocalRaycastColors.current
    RaycastCard(Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(RaycastSpacing.sm)) {
            Text(
                "All-files access is off: the server cannot see the shared folder.",
                style = RaycastType.bodyMedium,
                color = colors.accentAmber,
            )
            RaycastButton(
                "Grant access",
                onClick = OpenAllFilesAccessSettings(onOpenSettings, LocalContext.current, this),
            )
        }
    }
}
